// Stand-in for the ByteDance Pangle / TouTiao SDK (com.bytedance.sdk.openadsdk): only what TouTiaoAdManager calls.
package com.bytedance.sdk.openadsdk;

/** An ad request: holds what the app set. The code id decides whether a load succeeds; the reward name and amount go to onRewardVerify. */
public class AdSlot {

    String codeId;
    boolean supportDeepLink;
    int imgAcceptedWidth;
    int imgAcceptedHeight;
    int orientation;
    String rewardName;
    int rewardAmount;
    String userID;
    String mediaExtra;

    public static class Builder {

        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setRewardAmount(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        public Builder setUserID(String userID) {
            slot.userID = userID;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
