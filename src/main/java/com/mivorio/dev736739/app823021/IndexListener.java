/*
 * Callback that receives the index of the tapped photo; implementers decide what the tap does.
 */
package com.mivorio.dev736739.app823021;

/**
 * Told which photo of the index was tapped.
 */
public interface IndexListener {
    void onIndexChanged(int index);
}
