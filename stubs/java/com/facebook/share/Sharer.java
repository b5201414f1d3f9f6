// Stand-in for the Facebook SDK's com.facebook.share.Sharer: the result type of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String mPostId;

        public Result(String postId) {
            mPostId = postId;
        }

        @Override
        public String toString() {
            return "{Sharer.Result postId:" + mPostId + "}";
        }
    }
}
