// Stand-in for the ddy SDK callback that receives the magazine server address.
package com.ddy;

public interface ResponseListener {
    void onResponse(String url);
}
