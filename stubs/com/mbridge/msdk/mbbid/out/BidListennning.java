/* Stand-in for the mbridge (com.mbridge.msdk) ad network (an ad service): the answer to a bid request. */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {
    void onFailed(String message);

    void onSuccessed(BidResponsed bidResponsed);
}
