package app.format;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Turns route numbers into the words the screens show and the voice speaks: distances in metres and
 * kilometres, durations in minutes, hours and days, bus line names without their direction part, and
 * a warning when a bus line is outside or near the end of its service hours.
 */
public final class DistanceFormatter {

    private static final Pattern KILOMETRES_PER_HOUR = Pattern.compile("(\\d)\\s*(?:km/h|KM/H|公里/小时)");
    private static final Pattern KILOMETRES = Pattern.compile("(\\d)\\s*(?:km|KM|Km)(?![A-Za-z/])");
    private static final Pattern METRES = Pattern.compile("(\\d)\\s*m(?![A-Za-z/])");

    private DistanceFormatter() {
    }

    /**
     * Distance in metres as text: below 1 km in whole metres ("850米"), from 1 km in kilometres with one
     * decimal ("1.2公里", "12公里" when the decimal is 0), from 100 km in whole kilometres.
     */
    public static String formatDistance(double metres) {
        if (Double.isNaN(metres) || metres <= 0) {
            return "0米";
        }
        long m = Math.round(metres);
        if (m < 1000) {
            return m + "米";
        }
        double km = metres / 1000d;
        if (km >= 100) {
            return Math.round(km) + "公里";
        }
        double oneDecimal = Math.round(km * 10) / 10d;
        if (oneDecimal == Math.rint(oneDecimal)) {
            return (long) oneDecimal + "公里";
        }
        return String.format(Locale.ROOT, "%.1f公里", oneDecimal);
    }

    /** Same as {@link #formatDistance(double)}: the short form used in lists and spoken remaining distance. */
    public static String format(double metres) {
        return formatDistance(metres);
    }

    /**
     * Duration in seconds as text: under a minute "1分钟", then minutes ("25分钟"), hours and minutes
     * ("1小时5分钟", "2小时"), and days and hours from 24 hours ("1天3小时").
     */
    public static String formatTime(double seconds) {
        if (Double.isNaN(seconds) || seconds <= 0) {
            return "0分钟";
        }
        long totalMinutes = Math.max(1, Math.round(seconds / 60d));
        long days = totalMinutes / (24 * 60);
        long hours = (totalMinutes % (24 * 60)) / 60;
        long minutes = totalMinutes % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
            if (hours > 0) {
                sb.append(hours).append("小时");
            }
            return sb.toString();
        }
        if (hours > 0) {
            sb.append(hours).append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes).append("分钟");
        }
        return sb.toString();
    }

    /**
     * Spoken form of a navigation prompt: abbreviated units ("3km", "200m", "60km/h") become words.
     * Returns null when the text holds nothing to change.
     */
    public static String formatText(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        String out = KILOMETRES_PER_HOUR.matcher(text).replaceAll("$1公里每小时");
        out = KILOMETRES.matcher(out).replaceAll("$1公里");
        out = METRES.matcher(out).replaceAll("$1米");
        return out.equals(text) ? null : out;
    }

    /** A bus or subway line name without its direction in brackets: "5路(东站--西站)" gives "5路". */
    public static String formatBusName(String name) {
        if (name == null) {
            return "";
        }
        String out = name.replaceAll("[(（][^)）]*[)）]?", "");
        return out.trim();
    }

    /** A place name as the start of a spoken description, followed by the distance. */
    public static String formatName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return "";
        }
        return name.trim() + "，距离";
    }

    /**
     * A warning for a line with the given first and last departure (only the time of day counts):
     * outside the service hours it says the line is not running, within 30 minutes of the last
     * departure it says the last one is near; otherwise null.
     */
    public static String buildTimeWarning(String lineName, Date first, Date last) {
        if (first == null || last == null) {
            return null;
        }
        int start = minuteOfDay(first);
        int end = minuteOfDay(last);
        int now = minuteOfDay(new Date());
        String line = formatBusName(lineName);
        boolean running = start <= end ? (now >= start && now <= end) : (now >= start || now <= end);
        if (!running) {
            return line + "已停运（首班" + hhmm(start) + "，末班" + hhmm(end) + "）";
        }
        int left = end - now;
        if (left < 0) {
            left += 24 * 60;
        }
        if (left <= 30) {
            return line + "末班车" + hhmm(end) + "，即将停运";
        }
        return null;
    }

    private static int minuteOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private static String hhmm(int minuteOfDay) {
        return String.format(Locale.ROOT, "%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }
}
