package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * An answer of the ADX ad service: {"bid":[{...}]}, each bid an ad for one slot with its price, its
 * click action (1 open the landing page, 2 download an app), its image assets, the splash wait time
 * and the video length.
 */
public class AdItem {
    private List<Bid> bid;

    public List<Bid> getBid() {
        return bid;
    }

    public static class Bid {
        private String id;
        private long slotId;
        private String uuid;
        private String extraInfo;
        private int action;
        private String url;
        private String cpm = "0";
        private long slotWaitTime = 5000;
        private long duration = 15000;
        private Admnative admnative;

        public String getId() {
            return id;
        }

        public long getSlotId() {
            return slotId;
        }

        public String getUuid() {
            return uuid;
        }

        public String getExtraInfo() {
            return extraInfo;
        }

        public int getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }

        public String getCpm() {
            return cpm;
        }

        public long getSlotWaitTime() {
            return slotWaitTime;
        }

        /** How long the ad's video plays before the reward, in ms. */
        public long getDuration() {
            return duration;
        }

        public Admnative getAdmnative() {
            return admnative;
        }

        public static class Admnative {
            private List<Assets> assets;

            public List<Assets> getAssets() {
                return assets;
            }

            public static class Assets {
                private Img img;
                private Img img2;

                public Img getImg() {
                    return img;
                }

                public Img getImg2() {
                    return img2;
                }

                public static class Img {
                    private String url;

                    public String getUrl() {
                        return url;
                    }
                }
            }
        }
    }
}
