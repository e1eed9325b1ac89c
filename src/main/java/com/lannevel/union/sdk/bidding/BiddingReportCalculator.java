/*
 * Works out the cpm and source reported to an ad channel after a bidding round. Win data blends
 * the winner's and loser's cpm with a getXs factor picked from the channel's cpm bands by the
 * winner's cpm, and reports the loser's source. Loss data scales the winner's cpm by one plus a
 * getFxs factor picked by the loser's cpm, and reports the winner's source, which may be swapped
 * at random. Unless the other ad's wfSwitch is "2" or a same-source case applies, the result is
 * rounded down to a step of 5 below 1000 or of 100 from 1000 up. Any exception leaves the returned
 * data without values set here.
 */
package com.lannevel.union.sdk.bidding;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 上报数据计算器
 */
public class BiddingReportCalculator {

    /**
     * 获取胜利上报数据（带比例计算）
     */
    public static BiddingReportData getWinReportData(String source, UnionRewardVideoAd successAd,
                                                     UnionRewardVideoAd failedAd) {
        // Returned even when either ad is null or a step throws; in those cases this method sets
        // neither cpm nor source on it.
        BiddingReportData biddingReportData = new BiddingReportData();
        try {
            String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
            if (successAd != null && failedAd != null) {
                // The cpm values are strings parsed here; a null or non-numeric cpm throws and
                // ends at the catch, so nothing is set.
                double success_cpm = Double.parseDouble(successAd.getAdInfo(unionId).getCpm());
                String success_source = successAd.getAdInfo(unionId).getSource();
                double failed_cpm = Double.parseDouble(failedAd.getAdInfo(unionId).getCpm());
                // The reported source is the losing ad's, the origin of the second price.
                String report_source = failedAd.getAdInfo(unionId).getSource();
                // 计算竞价成功情况下的系数
                double factor = getWinCoefficient(success_cpm, source);
                // 保留两位小数，向下截断
                double report_cpm = new BigDecimal(
                        success_cpm * factor + failed_cpm * (1 - factor)
                ).setScale(2, RoundingMode.DOWN).doubleValue();

                // At this point report_cpm is success*factor + failed*(1-factor): a winner at 100,
                // a loser at 60 and a factor of 0.3 give 30 + 42 = 72.00. A factor of 0 gives the
                // loser's cpm and 1 gives the winner's. A wfSwitch of "2" on the losing ad keeps
                // that value as it is.
                if ("2".equals(failedAd.getAdInfo(unionId).getWfSwitch())) {
                    //表示bidding的cpm 按照报告公式处理即可
                    BLogger.d("UAD_BIDDING_LOG",
                            "getWinReportData 情况2：第二高的cpm是bidding cpm,按公式处理即可,report_cpm=" + report_cpm + " " +
                                    "failed_cpm=" + failed_cpm);
                } else {
                    BLogger.d("UAD_BIDDING_LOG",
                            "getWinReportData 情况1：竞胜且第二高广告位是传统瀑布流广告位，sucess_source=" + success_source + " " +
                                    "report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm);
                    // 失败广告的source与当前source相同时，直接上报失败价格
                    if (source.equals(failedAd.getAdInfo(unionId).getSource())) {
                        BLogger.d("UAD_BIDDING_LOG", "getWinReportData source相同,不做处理");
                        report_cpm = failed_cpm;
                    } else {
                        // 对不同级别进行向下取整上报
                        int pendingReportCpm;
                        // The (int) cast binds before the division, so the fraction is dropped
                        // first. From 1000 up the value is floored to a hundred, 1234.56 giving
                        // 1200; below that the ones digit decides, 0 to 4 flooring to the ten and
                        // 5 to 9 giving the ten plus 5, so 72.00 gives 70 and 77.90 gives 75.
                        if (report_cpm >= 1000) {
                            pendingReportCpm = ((int) report_cpm / 100) * 100;
                        } else {
                            if ((((int) report_cpm) % 10) / 5 == 0) {
                                pendingReportCpm = ((int) report_cpm / 10) * 10;
                            } else {
                                pendingReportCpm = ((int) report_cpm / 10) * 10 + 5;
                            }
                        }
                        report_cpm = pendingReportCpm;
                        // 检查上报价格是否超出成功广告位价格边界
                        if (report_cpm > success_cpm) {
                            BLogger.d("UAD_BIDDING_LOG", "getWinReportData report_cpm超出边界，不做处理");
                            // The fallback is the loser's raw cpm, not a rounded value.
                            report_cpm = failed_cpm;
                        }
                    }
                }
                // Only reached with both ads non-null, so the cpm here is the unrounded blend, the
                // loser's raw cpm or the rounded step.
                biddingReportData.setReportCpm(report_cpm);
                biddingReportData.setSource(report_source);
                BLogger.d("UAD_BIDDING_LOG",
                        source + " getWinReportData 原始" +
                                "failed_cpm=" + failed_cpm + "最终reportCpm=" + report_cpm + " reportSource=" + report_source
                );
            }
        } catch (Exception e) {
            // Errors on this path go to android.util.Log rather than BLogger.
            Log.e("UAD_BIDDING_LOG", source + " getWinReportData error" + e.getMessage());
        }
        return biddingReportData;
    }

    /**
     * 根据价格范围获取胜利系数
     */
    private static double getWinCoefficient(double cpm, String source) {
        AdSetting.Data.As.Bdr.Bxs xs = null;
        // The band config is looked up by the source passed in, the channel being reported to, not
        // by either ad's source.
        AdSetting.Data.As.Bdr bdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
        // Bands are checked in list order and the first match wins. A maxcpm of 0 means the xs
        // has no upper limit, and other bands cover min <= cpm < max. No config or no matching
        // xs gives a factor of 0.
        if (bdr != null && bdr.getBxs() != null && bdr.getBxs().size() > 0) {
            for (int i = 0; i < bdr.getBxs().size(); i++) {
                double maxCpm = bdr.getBxs().get(i).getMaxcpm();
                double minCpm = bdr.getBxs().get(i).getMincpm();
                // With bands [min 0, max 50, xs 0.2] and [min 50, max 0, xs 0.5], a cpm of 30
                // takes 0.2, while 50 fails the first band (50 < 50 is false) and takes 0.5.
                // Overlapping bands resolve to the earlier one in the list.
                if (maxCpm == 0) {
                    if (cpm >= minCpm) {
                        xs = bdr.getBxs().get(i);
                        break;
                    }
                } else {
                    if (cpm >= minCpm && cpm < bdr.getBxs().get(i).getMaxcpm()) {
                        xs = bdr.getBxs().get(i);
                        break;
                    }
                }
            }
            if (xs != null) {
                return xs.getXs();
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 获取竞败上报数据（带比例计算）
     */
    public static BiddingReportData getLossReportData(String source, UnionRewardVideoAd successAd,
                                                      UnionRewardVideoAd failedAd) {
        // As on the win path, the object comes back without values from this method on null ads or
        // any exception, and here the exception is swallowed without a log.
        BiddingReportData biddingReportData = new BiddingReportData();
        try {
            String unionId = AdTool.getAdTool().getAdxManager().getAdUnionId();
            if (successAd != null && failedAd != null) {
                double success_cpm = Double.parseDouble(successAd.getAdInfo(unionId).getCpm());
                String success_source = successAd.getAdInfo(unionId).getSource();
                double failed_cpm = Double.parseDouble(failedAd.getAdInfo(unionId).getCpm());
                // Here the reported source is the winning ad's.
                String report_source = successAd.getAdInfo(unionId).getSource();
                // For a loss, the xs is chosen by the loser's own cpm, not by the winner's.
                double factor = getLossCoefficient(failed_cpm, source);
                BLogger.d("UAD_BIDDING_NEW_LOG","新队列bidding，上报cpm的系数=" + factor);
                // 按竞败系数计算上报价格
                double report_cpm = success_cpm * (factor + 1);
                // 保留两位小数，向下截断
                report_cpm = new BigDecimal(report_cpm).setScale(2, RoundingMode.DOWN).doubleValue();
                // Unlike the win path, wfSwitch is read from the winning ad here.
                if ("2".equals(successAd.getAdInfo(unionId).getWfSwitch())) {
                    //表示bidding的cpm 按照报告公式处理即可
                    BLogger.d("UAD_BIDDING_LOG",
                            "getLossReportCpm 情况2：竞胜的cpm是bidding cpm,按公式处理即可,report_cpm=" + report_cpm + " " +
                                    "failed_cpm=" + failed_cpm);
                } else {
                    BLogger.d("UAD_BIDDING_LOG",
                            "getLossReportCpm 情况1：竞胜的cpm是传统瀑布流中的cpm，sucess_source=" + success_source + " " +
                                    "report_cpm=" + report_cpm + " failed_cpm=" + failed_cpm);
                    // 竞胜广告的source与当前source相同且不是新队列bidding时，直接上报竞胜价格
                    if (source.equals(successAd.getAdInfo(unionId).getSource()) &&
                            !failedAd.getAdInfo(unionId).isNewBidding()
                    ) {
                        BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm source相同,不做处理");
                        report_cpm = success_cpm;
                    } else {
                        // 对不同级别进行向下取整上报
                        int pendingReportCpm;
                        // Same rounding as on the win path, so 108.00, with a ones digit of 8,
                        // becomes 105.
                        if (report_cpm >= 1000) {
                            pendingReportCpm = ((int) report_cpm / 100) * 100;
                        } else {
                            if ((((int) report_cpm) % 10) / 5 == 0) {
                                pendingReportCpm = ((int) report_cpm / 10) * 10;
                            } else {
                                pendingReportCpm = ((int) report_cpm / 10) * 10 + 5;
                            }
                        }
                        report_cpm = pendingReportCpm;
                        // 取整后低于竞胜价格时，改用未截断的计算值
                        if (report_cpm < success_cpm) {
                            // The fallback is recomputed from the raw product without the
                            // two-decimal truncation: a winner at 103.456 with factor 0 truncates
                            // to 103.45, rounds to 100, and ends as 103.456.
                            report_cpm = success_cpm * (factor + 1);
                        }
                    }
                }
                // Only the log tag depends on isNewBidding here; no values change.
                String logTag = failedAd.getAdInfo(unionId).isNewBidding() ? "UAD_BIDDING_NEW_LOG" : "UAD_BIDDING_LOG";
                BLogger.d(logTag,
                        "bidding的source：" + failedAd.getAdInfo(unionId).getSource() + " " +
                                "reportSource：" + report_source + " " +
                                "是否是新队列bidding：" + failedAd.getAdInfo(unionId).isNewBidding() );
                // 新队列bidding且source相同时，按swe概率随机替换上报source
                AdSetting.Data.As.Bdr bdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
                // rand lies in [0, 100), so getSwe acts as a percent chance: 30 swaps the source
                // about 30% of the time, 100 or more always does, and a negative value never does.
                // It is drawn on every call, even when the other conditions fail.
                double rand = Math.random() * 100;
                if (failedAd.getAdInfo(unionId).isNewBidding() && report_source.equals(failedAd.getAdInfo(unionId).getSource())
                        && bdr != null && bdr.getSwe() >= rand) {
                    // The new source is the id of whatever chooseRandSource returns for the
                    // winner's source, and the cpm already computed is kept.
                    report_source = AdTool.getAdTool().getAdxManager().chooseRandSource(report_source).getId();
                    BLogger.d("UAD_BIDDING_NEW_LOG","新队列bidding，上报source="+report_source);
                }
                biddingReportData.setReportCpm(report_cpm);
                biddingReportData.setSource(report_source);
                String useLogTag = !failedAd.getAdInfo(unionId).isNewBidding() ? "UAD_BIDDING_LOG" : "UAD_BIDDING_NEW_LOG";
                BLogger.d(useLogTag,
                        source + " getLossReportCpm 原始sucess_cpm=" + success_cpm + "最终reportCpm=" + report_cpm + " reportSource=" + report_source
                );
            }
        } catch (Exception ignored) {
        }
        return biddingReportData;
    }

    /**
     * 根据价格范围获取失败系数
     */
    private static double getLossCoefficient(double cpm, String source) {
        // Same first-match band search as getWinCoefficient, but the chosen band's getFxs is
        // returned. No config or no matching band gives 0, which reports the winner's cpm
        // unscaled.
        AdSetting.Data.As.Bdr.Bxs xs = null;
        AdSetting.Data.As.Bdr bdr = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
        if (bdr != null && bdr.getBxs() != null && bdr.getBxs().size() > 0) {
            for (int i = 0; i < bdr.getBxs().size(); i++) {
                double maxCpm = bdr.getBxs().get(i).getMaxcpm();
                double minCpm = bdr.getBxs().get(i).getMincpm();
                if (maxCpm == 0) {
                    if (cpm >= minCpm) {
                        xs = bdr.getBxs().get(i);
                        break;
                    }
                } else {
                    if (cpm >= minCpm && cpm < bdr.getBxs().get(i).getMaxcpm()) {
                        xs = bdr.getBxs().get(i);
                        break;
                    }
                }
            }
            if (xs != null) {
                return xs.getFxs();
            } else {
                return 0;
            }
        }
        return 0;
    }
}
