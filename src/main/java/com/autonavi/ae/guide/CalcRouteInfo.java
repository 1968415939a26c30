/*
 * Plain data holder whose public fields are set and read directly with no validation, next to a
 * private static helper that maps a string to another of equal length.
 */
package com.autonavi.ae.guide;

/**
 * 算路结果
 */
public class CalcRouteInfo {
    /**
     * 状态
     */
    public int state;
    /**
     * 状态文本
     */
    public String stateText;
    /**
     * 错误码
     */
    public int errorCode;
    public int type;
    public int mode;
    /**
     * 服务器错误信息
     */
    public ServerErrorInfo errorInfo;

    // Reverses a per-position XOR/complement scheme with a four-step key cycle.
    private static String decodeCalcRouteInfoString(String encoded) {
        StringBuilder builder = new StringBuilder();
        char[] photos = encoded.toCharArray();
        for(int coder = 0;coder < photos.length;coder++){
            switch(coder % 4){
                case 0:
                    // XOR yields an int, and the char cast keeps only its low 16 bits, so the
                    // key's higher bits never affect the output.
                    builder.append((char) (photos[coder] ^ 334386));
                    break;
                case 1:
                    builder.append((char) (photos[coder] ^ 1508786205));
                    break;
                case 2:
                    builder.append((char) (photos[coder] ^ -505938354));
                    break;
                default:
                    // Indices 3, 7, 11 and so on are bitwise complemented instead of XORed.
                    builder.append((char) ~photos[coder]);
                    break;
            }
        }
        encoded = builder.toString();
        return encoded;
    }
}
