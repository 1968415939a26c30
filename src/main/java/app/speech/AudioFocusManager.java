/*
 * Requests and abandons Android audio focus for spoken navigation guidance through one shared
 * instance. On API 26 and above it builds an AudioFocusRequest whose gain type and legacy stream
 * type come from two SettingsStore values, with speech content and navigation-guidance usage.
 * Below 26 it uses the older listener-based calls with the same two values. The AudioManager is
 * fetched lazily, so abandonFocus does nothing until requestFocus or getAudioManager has run.
 * Focus changes are only logged.
 */
package app.speech;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import app.sync.SettingsStore;
import app.util.AppLogger;

import app.codec.StringDecoder;

import me.taldano.bmap.BMapApplication;

/**
 * 音频焦点管理
 */

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener{
    /**
     * Shared instance, created on the first getInstance call.
     */
    public static AudioFocusManager instance;

    public AudioManager audioManager;

    /**
     * Built once by requestFocus or rebuilt by buildFocusRequest, and used only on API 26 and
     * above.
     */
    public AudioFocusRequest focusRequest;

    public static AudioFocusManager getInstance(){
        if(instance==null){
            instance=new AudioFocusManager();
        }
        return instance;
    }

    /**
     * 放弃音频焦点
     */
    public void abandonFocus(){
        if(audioManager!=null){
            if (Build.VERSION.SDK_INT >= 26) {
                // Focus requested with a request object is abandoned with that same object.
                // Without a stored request, control falls through to the listener-based call.
                if(focusRequest!=null){audioManager.abandonAudioFocusRequest(focusRequest);return;}
            }
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * 获取音频管理器
     * @return AudioManager
     */
    public AudioManager getAudioManager(){
        if (audioManager == null) {
            // Obtained from the application context using a service name produced by
            // StringDecoder.
            audioManager = (AudioManager) BMapApplication.getInstance().getSystemService(StringDecoder.decode(""));
        }
        return audioManager;
    }

    /**
     * 请求音频焦点
     */
    public void requestFocus(){
        if (Build.VERSION.SDK_INT >= 26) {
            // The request is built only the first time. Later changes to the settings take effect
            // only after buildFocusRequest has run.
            if(focusRequest==null){
                focusRequest = new AudioFocusRequest.Builder(SettingsStore.getInstance().getSpeedUnit())
                        .setOnAudioFocusChangeListener(this)
                        .setWillPauseWhenDucked(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK == SettingsStore.getInstance().getSpeedUnit() )
                        .setAudioAttributes(new AudioAttributes.Builder()

                                .setLegacyStreamType(SettingsStore.getInstance().getScreenMode())

                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)

                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)

                                .build()).build();
            }
           getAudioManager().requestAudioFocus(focusRequest) ;
        }else{
            getAudioManager().requestAudioFocus(this, SettingsStore.getInstance().getScreenMode(), SettingsStore.getInstance().getSpeedUnit());
        }
    }

    /**
     * 创建焦点请求
     */
    public void buildFocusRequest(){
        if (Build.VERSION.SDK_INT >= 26) {
                // Always replaces the stored request with one built from the current settings.
                // Below API 26 this method does nothing.
                focusRequest = new AudioFocusRequest.Builder(SettingsStore.getInstance().getSpeedUnit())
                        .setOnAudioFocusChangeListener(this)
                        .setWillPauseWhenDucked(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK == SettingsStore.getInstance().getSpeedUnit() )
                        .setAudioAttributes(new AudioAttributes.Builder()

                                .setLegacyStreamType(SettingsStore.getInstance().getScreenMode())

                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)

                                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)

                                .build()).build();
        }
    }

    @Override
    public void onAudioFocusChange(int i) {
        // Only logs the focus change code after a decoded prefix. Playback is neither paused nor
        // resumed here.
        AppLogger.log(StringDecoder.decode("")+i);
    }
}
