package app.sync;

/**
 * The settings screen's name for the voice switch's check: it is {@link VipCheckTaskC} (VIP and server check,
 * then the voice setting is stored).
 */
public class VoiceSetter extends VipCheckTaskC {
}
