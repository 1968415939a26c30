/*
 * Holds one speech-recognition result read from JSON with terse keys: a sentence number, a last
 * flag, begin and end times, and a list of segments. Each segment carries its own begin time and a
 * list of words. The result's text sits only in the words, so collecting it means walking the
 * segments in order and then each segment's words.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpeechResult {
    @SerializedName("sn")
    public int sentenceNumber;
    /**
     * Null if the data has no ws key.
     */
    @SerializedName("ws")
    public List<Segment> segments;
    @SerializedName("ls")
    public boolean last;
    @SerializedName("bg")
    public int beginTime;
    @SerializedName("ed")
    public int endTime;

    /**
     * Segment and Word are inner, not static, classes, so each instance is tied to an enclosing
     * SpeechResult.
     */
    public class Segment{
        @SerializedName("bg")
        public int beginTime;

        @SerializedName("cw")
        public List<Word> words;

        public int getBeginTime() {
            return beginTime;
        }

        public List<Word> getWords() {
            return words;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public void setWords(List<Word> words) {
            this.words = words;
        }
    }

    public class Word{
        @SerializedName("w")
        public String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    public int getBeginTime() {
        return beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getSentenceNumber() {
        return sentenceNumber;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public boolean isLast() {
        return last;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public void setSentenceNumber(int sentenceNumber) {
        this.sentenceNumber = sentenceNumber;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }
}
