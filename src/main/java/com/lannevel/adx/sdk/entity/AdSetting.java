package com.lannevel.adx.sdk.entity;

import java.util.List;

/**
 * The ad config as the config service sends it and as it is cached under "liquid_ad_config":
 * {"code":0,"data":{"as":{...}}}. "as" holds the answer slot ids, the switches, the networks' app
 * ids, and per slot ("wf") its waterfall layers ("so"), its bidding entries ("bso", new bidding
 * queue "bson") and its request rules; "bdr" the bidding report factors per network, "brc" the
 * timing of the new bidding rounds.
 */
public class AdSetting {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private As as;

        public As getAs() {
            return as;
        }

        public static class As {
            private long sid_n;
            private long sid_f;
            /** The union id the SDK answers to (getAdInfo(adUnionId) checks it). */
            private String uid = "";
            /** Waterfall switch, cpm back-report switch, close-callback switch, vivo switches. */
            private int wfe;
            private int sb;
            private int ccb;
            private int vve;
            private int cls;
            /** Slots whose videos are preloaded; the bidding (04), high price (05) and 06 slots. */
            private List<Long> sids;
            private long bsid = -1;
            private long hsid = -1;
            private long osid = -1;
            /** The lowest cached cpm that starts a high-price request. */
            private double hp;
            private List<App> apps;
            private List<Wf> wf;
            private List<Bdr> bdr;
            private Brc brc;

            public long getSid_n() {
                return sid_n;
            }

            public long getSid_f() {
                return sid_f;
            }

            public String getUid() {
                return uid;
            }

            public int getWfe() {
                return wfe;
            }

            public int getSb() {
                return sb;
            }

            public int getCcb() {
                return ccb;
            }

            public int getVve() {
                return vve;
            }

            public int getCls() {
                return cls;
            }

            public List<Long> getSids() {
                return sids;
            }

            public long getBsid() {
                return bsid;
            }

            public long getHsid() {
                return hsid;
            }

            public long getOsid() {
                return osid;
            }

            public double getHp() {
                return hp;
            }

            public List<App> getApps() {
                return apps;
            }

            public List<Wf> getWf() {
                return wf;
            }

            public List<Bdr> getBdr() {
                return bdr;
            }

            public Brc getBrc() {
                return brc;
            }

            /** A network's app id ("ai") and app key or secret ("ak"). */
            public static class App {
                private String id;
                private String ai;
                private String ak;

                public String getId() {
                    return id;
                }

                public String getAi() {
                    return ai;
                }

                public String getAk() {
                    return ak;
                }
            }

            /**
             * One slot: type, waterfall request count, "bf" (wait on success count), cache size, retry
             * delay, timeout (ms), feed position, fetch count, bidding retry switch, and its layers.
             */
            public static class Wf {
                private long sid;
                private int st;
                private int rc = 1;
                private int bf;
                private int cs = 1;
                private long rdt;
                private long to = 3000;
                private int pos = 3;
                private int fc = 1;
                private int rty;
                private List<So> so;
                private List<Bso> bso;
                private List<Bso> bson;

                public long getSid() {
                    return sid;
                }

                public int getSt() {
                    return st;
                }

                public int getRc() {
                    return rc;
                }

                public int getBf() {
                    return bf;
                }

                public int getCs() {
                    return cs;
                }

                public long getRdt() {
                    return rdt;
                }

                public long getTo() {
                    return to;
                }

                public int getPos() {
                    return pos;
                }

                public int getFc() {
                    return fc;
                }

                public int getRty() {
                    return rty;
                }

                public List<So> getSo() {
                    return so;
                }

                public List<Bso> getBso() {
                    return bso;
                }

                public List<Bso> getBson() {
                    return bson;
                }

                /**
                 * A waterfall layer: network ("id"), unit id ("si"), placement id, video type ("fs"
                 * full screen, "crw", else reward), cpm, rpm, position, valid time, slot type, and the
                 * cpm rule: type ("et"), fixed value ("ev") or rate ("sx").
                 */
                public static class So {
                    private String id;
                    private String si;
                    private String pi;
                    private String vat;
                    private String cpm = "0";
                    private String rpm = "0";
                    private int pos;
                    private long vt;
                    private int st;
                    private String et;
                    private String ev;
                    private double sx;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public String getPi() {
                        return pi;
                    }

                    public String getVat() {
                        return vat;
                    }

                    public String getCpm() {
                        return cpm;
                    }

                    public String getRpm() {
                        return rpm;
                    }

                    public int getPos() {
                        return pos;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public int getSt() {
                        return st;
                    }

                    public String getEt() {
                        return et;
                    }

                    public String getEv() {
                        return ev;
                    }

                    public double getSx() {
                        return sx;
                    }
                }

                /** A bidding entry: network, unit id, valid time and video type; the price comes from the network. */
                public static class Bso {
                    private String id;
                    private String si;
                    private long vt;
                    private String vat;

                    public String getId() {
                        return id;
                    }

                    public String getSi() {
                        return si;
                    }

                    public long getVt() {
                        return vt;
                    }

                    public String getVat() {
                        return vat;
                    }
                }
            }

            /** Bidding report settings of one network: source swap chance ("swe", percent) and cpm bands. */
            public static class Bdr {
                private String id;
                private double swe;
                private List<Bxs> bxs;

                public String getId() {
                    return id;
                }

                public double getSwe() {
                    return swe;
                }

                public List<Bxs> getBxs() {
                    return bxs;
                }

                /** A cpm band [mincpm, maxcpm) (maxcpm 0: no upper end) with its win and loss factors. */
                public static class Bxs {
                    private double mincpm;
                    private double maxcpm;
                    private double xs;
                    private double fxs;

                    public double getMincpm() {
                        return mincpm;
                    }

                    public double getMaxcpm() {
                        return maxcpm;
                    }

                    public double getXs() {
                        return xs;
                    }

                    public double getFxs() {
                        return fxs;
                    }
                }
            }

            /**
             * New bidding rounds of slot "sid": a round lasts bst + random(bbt - bst) - brt seconds, the
             * next starts brt seconds later, at most bmc rounds between two shows.
             */
            public static class Brc {
                private long sid;
                private int brt;
                private int bst;
                private int bbt;
                private int bmc;

                public long getSid() {
                    return sid;
                }

                public int getBrt() {
                    return brt;
                }

                public int getBst() {
                    return bst;
                }

                public int getBbt() {
                    return bbt;
                }

                public int getBmc() {
                    return bmc;
                }
            }
        }
    }
}
