package com.baidu.navisdk.pronavi.ui.hdmap.map;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

@Metadata(
        bv = {1, 0, 3},
        d1 = {"\u0000\b\n\u0002\u0018\u0002\n\u0002\b\u0003\u0010\u0003\u001a\u00020\u0000H\n¢\u0006\u0004\b\u0001\u0010\u0002"},
        d2 = {"Lcom/baidu/navisdk/pronavi/ui/hdmap/map/RGHDMapGestureManager$HDSimpleGestureAdapter;", "invoke", "()Lcom/baidu/navisdk/pronavi/ui/hdmap/map/RGHDMapGestureManager$HDSimpleGestureAdapter;", "<anonymous>"},
        k = 3,
        mv = {1, 4, 2}
)
public
final
class RGHDMapGestureManager$simpleGestureAdapter$2
        extends Lambda<RGHDMapGestureManager.HDSimpleGestureAdapter>
        implements Function0<RGHDMapGestureManager.HDSimpleGestureAdapter> {

    public static final RGHDMapGestureManager$simpleGestureAdapter$2 INSTANCE;

    @Override
    @NotNull
    public final RGHDMapGestureManager.HDSimpleGestureAdapter invoke() {
        return new RGHDMapGestureManager.HDSimpleGestureAdapter();
    }

    static {
        RGHDMapGestureManager$simpleGestureAdapter$2 provider = new RGHDMapGestureManager$simpleGestureAdapter$2();
        INSTANCE = provider;
    }

    public RGHDMapGestureManager$simpleGestureAdapter$2() {
        super(0);
    }
}
