package app;

import android.content.Context;

import app.model.ArticleRecord;

import com.evtatro.newsbreak.ArticleActivity;

import java.util.List;

/**
 * What ArticleLoadCallback applies: the article screen, the articles loaded for it and the context
 * its strings are read from.
 */
public final class ArticleLoadContext {
   public final ArticleActivity activity;
   public final List<ArticleRecord> articles;
   public final Context context;

   public ArticleLoadContext(ArticleActivity activity, List<ArticleRecord> articles, Context context) {
      this.activity = activity;
      this.articles = articles;
      this.context = context;
   }
}
