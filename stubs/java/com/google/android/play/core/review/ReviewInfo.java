// Stand-in for Play in-app review (com.google.android.play.core.review.ReviewInfo): leave to show
// the review prompt for one app.
package com.google.android.play.core.review;

public final class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
