package app.util;

/**
 * 坐标系转换工具类
 * <p>
 * 支持以下坐标系之间的转换：
 * - WGS84：GPS设备使用的国际标准坐标系
 * - GCJ02：中国国测局制定的加密坐标系（高德地图、腾讯地图使用）
 * - BD-09：百度地图使用的坐标系（在GCJ02基础上二次加密）
 */
public class CoordTransform {

    /** 地球长半轴（米） */
    public static final double semiMajorAxis = 6378245.0;

    /** 地球扁率的第一偏心率平方 */
    public static final double eccentricitySquared = 0.006693421622965943;

    /** 圆周率 × 3000 / 180，用于BD-09与GCJ-02互转 */
    public static final double xPi = 52.35987755982988;

    /**
     * BD-09 坐标转换为 GCJ-02 坐标（百度转高德）
     *
     * @param bdLng BD-09 经度
     * @param bdLat BD-09 纬度
     * @return GCJ-02坐标数组 [经度, 纬度]
     */
    public static double[] bd09ToGcj02(double bdLng, double bdLat) {
        double x = bdLng - 0.0065;
        double y = bdLat - 0.006;
        double r = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);

        double ggLng = r * Math.cos(theta);
        double ggLat = r * Math.sin(theta);

        return new double[]{ggLng, ggLat};
    }

    /**
     * BD-09 坐标转换为 WGS84 坐标（百度转WGS84）
     *
     * @param bdLng BD-09 经度
     * @param bdLat BD-09 纬度
     * @return WGS84坐标数组 [经度, 纬度]
     */
    public static double[] bd09ToWgs84(double bdLng, double bdLat) {
        // 先转 GCJ-02
        double[] gcj02 = bd09ToGcj02(bdLng, bdLat);
        // 再转 WGS84
        return gcj02ToWgs84(gcj02[0], gcj02[1]);
    }

    /**
     * 使用系数进行坐标转换
     *
     * @param lng   经度
     * @param lat   纬度
     * @param coefs 转换系数数组（10个元素）
     * @return 转换后的坐标数组 [经度, 纬度]
     */
    public static double[] convertByCoefficients(double lng, double lat, double[] coefs) {
        if (coefs == null || coefs.length == 0) {
            return new double[]{lng, lat};
        }

        // 计算经度
        double newLng = coefs[0] + coefs[1] * Math.abs(lng);

        // 计算纬度
        double tempLat = Math.abs(lat) / coefs[9];
        double newLat = coefs[2]
                + coefs[3] * tempLat
                + coefs[4] * tempLat * tempLat
                + coefs[5] * tempLat * tempLat * tempLat
                + coefs[6] * tempLat * tempLat * tempLat * tempLat
                + coefs[7] * tempLat * tempLat * tempLat * tempLat * tempLat
                + coefs[8] * tempLat * tempLat * tempLat * tempLat * tempLat * tempLat;

        // 还原正负号
        newLng *= lng < 0 ? -1 : 1;
        newLat *= lat < 0 ? -1 : 1;

        return new double[]{newLng, newLat};
    }

    /**
     * 百度墨卡托坐标系（BD-09MC）转换为经纬度，结果再经 BD-09 转 GCJ-02 处理
     *
     * @param mcLng 百度墨卡托经度
     * @param mcLat 百度墨卡托纬度
     * @return GCJ-02经纬度数组 [经度, 纬度]
     */
    public static double[] bdMercatorToLngLat(double mcLng, double mcLat) {
        // 墨卡托坐标阈值
        double[] thresholds = new double[]{
                12890594.86, 8362377.87, 5591021, 3481989.83, 1678043.12, 0
        };

        // 各区间的转换系数（10个系数一组）
        double[][] coefficients = new double[][]{
                {1.410526172116255e-8, 0.00000898305509648872, -1.9939833816331,
                        200.9824383106796, -187.2403703815547, 91.6087516669843,
                        -23.38765649603339, 2.57121317296198, -0.03801003308653, 17337981.2},
                {-7.435856389565537e-9, 0.000008983055097726239, -0.78625201886289,
                        96.32687599759846, -1.85204757529826, -59.36935905485877,
                        47.40033549296737, -16.50741931063887, 2.28786674699375, 10260144.86},
                {-3.030883460898826e-8, 0.00000898305509983578, 0.30071316287616,
                        59.74293618442277, 7.357984074871, -25.38371002664745,
                        13.45380521110908, -3.29883767235584, 0.32710905363475, 6856817.37},
                {-1.981981304930552e-8, 0.000008983055099779535, 0.03278182852591,
                        40.31678527705744, 0.65659298677277, -4.44255534477492,
                        0.85341911805263, 0.12923347998204, -0.04625736007561, 4482777.06},
                {3.09191371068437e-9, 0.000008983055096812155, 0.00006995724062,
                        23.10934304144901, -0.00023663490511, -0.6321817810242,
                        -0.00663494467273, 0.03430082397953, -0.00466043876332, 2555164.4},
                {2.890871144776878e-9, 0.000008983055095805407, -3.068298e-8,
                        7.47137025468032, -0.00000353937994, -0.02145144861037,
                        -0.00001234426596, 0.00010322952773, -0.00000323890364, 826088.5}
        };

        // 查找对应的转换系数
        double[] coef = new double[]{};
        for (int i = 0; i < thresholds.length; i++) {
            if (Math.abs(mcLat) >= thresholds[i]) {
                coef = coefficients[i];
                break;
            }
        }

        // 使用找到的系数进行转换
        double[] result = convertByCoefficients(Math.abs(mcLng), mcLat, coef);

        // 最终按 BD-09 转 GCJ-02 处理
        return bd09ToGcj02(result[0], result[1]);
    }

    /**
     * GCJ-02 坐标转换为 BD-09 坐标（高德转百度）
     *
     * @param ggLng GCJ-02 经度
     * @param ggLat GCJ-02 纬度
     * @return BD-09坐标数组 [经度, 纬度]
     */
    public static double[] gcj02ToBd09(double ggLng, double ggLat) {
        double x = ggLng;
        double y = ggLat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);

        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;

        return new double[]{bdLng, bdLat};
    }

    /**
     * GCJ-02 坐标转换为 WGS84 坐标（高德转WGS84）
     *
     * @param ggLng GCJ-02 经度
     * @param ggLat GCJ-02 纬度
     * @return WGS84坐标数组 [经度, 纬度]
     */
    public static double[] gcj02ToWgs84(double ggLng, double ggLat) {
        // 如果不在中国境内，直接返回原坐标
        if (isOutOfChina(ggLng, ggLat)) {
            return new double[]{ggLng, ggLat};
        }

        // 计算偏移量
        double dLng = ggLng - 105.0;
        double dLat = ggLat - 35.0;

        double latOffset = transformLat(dLng, dLat);
        double lngOffset = transformLng(dLng, dLat);

        // 计算辅助参数
        double radLat = ggLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // 将偏移量换算为经纬度
        double tempLat = (latOffset * 180.0) /
                ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        double tempLng = (lngOffset * 180.0) /
                (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);

        // GCJ-02近似值 - 偏移量 = WGS84近似值，即 WGS84 = GCJ-02 * 2 - (GCJ-02 + 偏移量)
        double wgsLat = ggLat * 2 - (ggLat + tempLat);
        double wgsLng = ggLng * 2 - (ggLng + tempLng);

        return new double[]{wgsLng, wgsLat};
    }

    /**
     * 判断坐标是否在中国境外
     *
     * @param lng 经度
     * @param lat 纬度
     * @return true表示在境外，false表示在境内
     */
    public static boolean isOutOfChina(double lng, double lat) {
        return lng < 72.004 || lng > 137.8347
                || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * 计算纬度偏移量
     *
     * @param x 经度偏移量（相对于中心点）
     * @param y 纬度偏移量（相对于中心点）
     * @return 纬度偏移值
     */
    public static double transformLat(double x, double y) {
        double result = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y
                + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));

        result += (20.0 * Math.sin(6.0 * x * Math.PI)
                + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(y * Math.PI)
                + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        result += (160.0 * Math.sin(y / 12.0 * Math.PI)
                + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;

        return result;
    }

    /**
     * 计算经度偏移量
     *
     * @param x 经度偏移量（相对于中心点）
     * @param y 纬度偏移量（相对于中心点）
     * @return 经度偏移值
     */
    public static double transformLng(double x, double y) {
        double result = 300.0 + x + 2.0 * y + 0.1 * x * x
                + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));

        result += (20.0 * Math.sin(6.0 * x * Math.PI)
                + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        result += (20.0 * Math.sin(x * Math.PI)
                + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        result += (150.0 * Math.sin(x / 12.0 * Math.PI)
                + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;

        return result;
    }

    /**
     * WGS84 坐标转换为 BD-09 坐标（wgs84转百度）
     *
     * @param wgsLng WGS84 经度
     * @param wgsLat WGS84 纬度
     * @return BD-09坐标数组 [经度, 纬度]
     */
    public static double[] wgs84ToBd09(double wgsLng, double wgsLat) {
        // 先转 GCJ-02，再转 BD-09
        double[] gcj02 = wgs84ToGcj02(wgsLng, wgsLat);
        return gcj02ToBd09(gcj02[0], gcj02[1]);
    }

    /**
     * WGS84 坐标转换为 GCJ-02 坐标（高德坐标系）
     *
     * @param wgsLng WGS84 经度
     * @param wgsLat WGS84 纬度
     * @return GCJ-02坐标数组 [经度, 纬度]
     */
    public static double[] wgs84ToGcj02(double wgsLng, double wgsLat) {
        // 如果不在中国境内，直接返回原坐标
        if (isOutOfChina(wgsLng, wgsLat)) {
            return new double[]{wgsLng, wgsLat};
        }

        // 计算偏移量
        double dLng = wgsLng - 105.0;
        double dLat = wgsLat - 35.0;

        double latOffset = transformLat(dLng, dLat);
        double lngOffset = transformLng(dLng, dLat);

        // 计算辅助参数
        double radLat = wgsLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);

        // 将偏移量换算为经纬度
        double tempLat = (latOffset * 180.0) /
                ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        double tempLng = (lngOffset * 180.0) /
                (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);

        // 加上偏移量得到GCJ-02坐标
        double gcjLat = wgsLat + tempLat;
        double gcjLng = wgsLng + tempLng;

        return new double[]{gcjLng, gcjLat};
    }

    /**
     * WGS84 坐标转换为 GCJ-02 坐标（同 wgs84ToGcj02，导入GPS坐标时使用）
     */
    public static double[] convert(double lng, double lat) {
        return wgs84ToGcj02(lng, lat);
    }

    /**
     * GCJ-02 坐标转换为 WGS84 坐标（同 gcj02ToWgs84，convert 的逆转换）
     */
    public static double[] convertBack(double lng, double lat) {
        return gcj02ToWgs84(lng, lat);
    }
}
