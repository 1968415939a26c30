package app.sync;

/**
 * The settings screen's name for the collapsing-bar switch's check: it is {@link VipCheckTaskA} (VIP and server
 * check, then the setting is stored).
 */
public class BarCollapseSetter extends VipCheckTaskA {
}
