/*
 * Reports that exactly one gallery item is showing when the first and last visible positions are
 * equal. The refresh handler refreshes only then.
 */
package com.qualelin.truevision;

class GalleryIdleChecker implements PictureGalleryAdapter.VisibilityChecker {
    final DMIGallery gallery;

    GalleryIdleChecker(DMIGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public boolean isSingleItemVisible() {
        return gallery.getFirstVisiblePosition() == gallery.getLastVisiblePosition();
    }
}
