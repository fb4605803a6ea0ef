// Stand-in for the Facebook SDK: com.facebook.share.Sharer (its Result: a share was posted).
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
