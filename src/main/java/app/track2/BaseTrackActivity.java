package app.track2;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.amap.api.maps.AMapUtils;

import app.dao.TrackDao;
import app.literals.AppState;
import app.speech.NaviVoicePlayer;
import app.sync.SettingsStore;
import app.util.DialogUtils;
import app.util.StringUtils;

import me.taldano.bmap.model.MyPoiModel;
import me.taldano.bmap.model.TrackModel;
import me.taldano.bmap.model.TrackPointModel;
import me.taldano.bmap.model.TrackWordModel;

/**
 * Base of the turn-by-turn navigation screens: it holds the voice ({@link #voicePanel}, the
 * navigation voice player with the engine chosen in the settings), records the drive as a track
 * while navigating (when the settings ask for it: {@link #startTrack()}, each position through
 * {@link #onLocationUpdate(MyPoiModel)}, the spoken prompts as the track's words) and calls
 * {@link #announceDistance(int)} each time the travelled distance passes the announcement interval.
 */
public abstract class BaseTrackActivity extends BaseActivity implements NaviVoicePlayer.PlayTextListener
{
    /** Distance between two announcements when the setting holds no interval of its own (m). */
    public static final int DEFAULT_ANNOUNCE_INTERVAL = 5000;

    public NaviVoicePlayer voicePanel;
    public TrackDao trackDao;
    public TrackModel track;
    public TrackPointModel lastTrackPoint;
    public MyPoiModel lastPoi;
    public double travelledDistance = 0;
    public double lastAnnouncedDistance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initVoicePanel();
    }

    /** Takes the navigation voice with the engine chosen in the settings and starts it. */
    public void initVoicePanel()
    {
        if (voicePanel == null)
        {
            voicePanel = NaviVoicePlayer.getInstance();
            voicePanel.selectEngine(SettingsStore.getInstance().getMapLayer());
        }
        voicePanel.initEngine();
        voicePanel.setOnAddPlayTTSTextListener(this);
    }

    /** The extras this navigation was started with (a new bundle when there are none). */
    public Bundle getBundle()
    {
        Bundle bundle = getExtras();
        return bundle != null ? new Bundle(bundle) : new Bundle();
    }

    /** A yes/no question; the answer goes to the listener of the button pressed. */
    public void showConfirmDialog(String message, DialogInterface.OnClickListener ok,
                                  DialogInterface.OnClickListener cancel)
    {
        if (isFinishing())
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, ok);
        builder.setNegativeButton(android.R.string.cancel, cancel);
        DialogUtils.showDialogSafely(builder.create());
    }

    public TrackDao getTrackDao()
    {
        if (trackDao == null)
        {
            trackDao = new TrackDao(this);
        }
        return trackDao;
    }

    /** Starts recording the navigation as a track, when the settings ask for tracks to be recorded. */
    public void startTrack()
    {
        if (track != null || !SettingsStore.getInstance().isShowLabels())
        {
            return;
        }
        long now = System.currentTimeMillis();
        TrackModel model = new TrackModel();
        model.setMode(AppState.getMode());
        model.setStatus(0);
        model.setCreateTime(now);
        model.setStartTime(now);
        MyPoiModel start = AppState.getLocation();
        if (start != null)
        {
            model.setStartName(start.getName());
            model.setStartLatitude(start.getLatitude());
            model.setStartLongitude(start.getLongitude());
        }
        track = getTrackDao().insert(model);
        lastTrackPoint = null;
    }

    /**
     * A new position (from the location source): subclasses pass it to their navigation engine in
     * {@link #updateLocation(MyPoiModel)}, which by default records it.
     */
    public void onLocationChanged(MyPoiModel poi)
    {
        updateLocation(poi);
    }

    public void updateLocation(MyPoiModel poi)
    {
        onLocationUpdate(poi);
    }

    /**
     * Counts the travelled distance (announcing it each interval) and adds the position to the
     * recorded track. Positions that are inaccurate or standing still are passed over.
     */
    public void onLocationUpdate(MyPoiModel poi)
    {
        if (poi == null || (poi.getLatitude() == 0 && poi.getLongitude() == 0))
        {
            return;
        }
        double step = 0;
        if (lastPoi != null)
        {
            step = AMapUtils.calculateLineDistance(lastPoi.getLatLng(), poi.getLatLng());
            if (poi.getAccuracy() >= 50 || step < 0.2 || poi.getSpeed() < 0.5)
            {
                return;
            }
            travelledDistance += step;
        }
        lastPoi = poi;
        recordPoint(poi, step);

        int interval = SettingsStore.getInstance().getLimitForIndex(3);
        int every = interval >= 500 ? interval : DEFAULT_ANNOUNCE_INTERVAL;
        if (travelledDistance - lastAnnouncedDistance >= every)
        {
            lastAnnouncedDistance = travelledDistance;
            announceDistance(interval);
        }
    }

    private void recordPoint(MyPoiModel poi, double step)
    {
        if (track == null)
        {
            return;
        }
        TrackPointModel point = new TrackPointModel();
        point.setTrackId(track.getId());
        point.setSpeed(poi.getSpeed());
        point.setAltitude(poi.getAltitude());
        point.setLatitude(poi.getLatitude());
        point.setLongitude(poi.getLongitude());
        getTrackDao().insertPoint(point);
        lastTrackPoint = point;
        if (poi.getSpeed() > track.getMaxSpeed() && poi.getSpeed() < 350)
        {
            track.setMaxSpeed(poi.getSpeed());
        }
        track.setDistance(track.getDistance() + step);
        track.setEndTime(System.currentTimeMillis());
        track.setDuration(track.getEndTime() - track.getStartTime());
        track.setEndLatitude(poi.getLatitude());
        track.setEndLongitude(poi.getLongitude());
        getTrackDao().updateTrack(track);
    }

    /** Called each time the travelled distance passes the announcement interval (the setting's value). */
    public void announceDistance(int interval)
    {
    }

    /** A prompt was spoken: it is kept with the recorded track at the current position. */
    @Override
    public void onPlayText(String text)
    {
        if (track == null || StringUtils.isNullOrEmpty(text) || lastPoi == null)
        {
            return;
        }
        TrackWordModel word = new TrackWordModel();
        word.setLatitude(lastPoi.getLatitude());
        word.setLongitude(lastPoi.getLongitude());
        word.setTime(System.currentTimeMillis());
        word.setText(text);
        word.setTrackId(track.getId());
        getTrackDao().insertWord(word);
    }

    /** Ends the recorded track: a track shorter than 100 m is dropped, a longer one is kept as finished. */
    public void stopTrack()
    {
        if (track == null)
        {
            return;
        }
        if (track.getDistance() < 100)
        {
            getTrackDao().deleteTrack(track);
        }
        else
        {
            track.setStatus(1);
            track.setEndTime(System.currentTimeMillis());
            track.setDuration(track.getEndTime() - track.getStartTime());
            getTrackDao().updateTrack(track);
        }
        track = null;
    }

    @Override
    protected void onDestroy()
    {
        stopTrack();
        if (voicePanel != null)
        {
            voicePanel.clearTextListener();
        }
        super.onDestroy();
    }
}
