/*
 * Passes a list of joint strings to the StreetView's joint listener unchanged, and only when that
 * listener is set.
 */
package com.qualelin.truevision;

import java.util.List;

class JointForwarder implements OnReturnJointListener {
    final StreetView streetView;

    JointForwarder(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void getJoints(List<String> joints) {
        if (this.streetView.mOnReturnJointListener != null) {
            this.streetView.mOnReturnJointListener.getJoints(joints);
        }
    }
}
