package settings;

// Holds a fixed SettingsMaps instance accessible across the application.
public abstract class SharedDefaults {

    // Shared instance of SettingsMaps.
    public static final SettingsMaps defaults = new SettingsMaps();

}
