package app.fragment;

/**
 * 默认显示片段
 *
 */
public class DefaultFragment extends MainMapFragment {
}
