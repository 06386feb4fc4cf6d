// Article page helper: a gallery with a single image has nothing to swipe, so its swipe hint is hidden.
document.addEventListener('DOMContentLoaded', function () {
    var sliders = document.querySelectorAll('.super-simple-slider');
    for (var i = 0; i < sliders.length; i++) {
        var hint = sliders[i].previousElementSibling;
        var tr = hint ? hint.querySelector('.super-simple-slider-tr') : null;
        if (tr && sliders[i].querySelectorAll('img').length < 2) {
            tr.style.display = 'none';
        }
    }
});
