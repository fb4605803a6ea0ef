// Stand-in for the Facebook SDK: com.facebook.share.Sharer (its Result: the id of the post a share made).
package com.facebook.share;

public interface Sharer {

    final class Result {

        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }
    }
}
