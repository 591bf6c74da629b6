/*
 * The system calls onCreateEngine for each wallpaper instance it needs, and each instance gets its
 * own ClockEngine.
 */
package style_7.swissanalogclock_7;

import android.service.wallpaper.WallpaperService;

import analog.clock.face.ClockEngine;

public class WallpaperServiceGL extends WallpaperService {

    @Override
    public final Engine onCreateEngine() {
        return new ClockEngine(this);
    }

}
