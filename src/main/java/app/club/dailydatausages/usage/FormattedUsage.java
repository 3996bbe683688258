package app.club.dailydatausages.usage;

/**
 * A byte count split into the number and the unit shown beside it, e.g. "1.5" and "KB".
 */
public class FormattedUsage {
    /**
     * Both parts are fixed at construction, and neither is checked for null.
     */
    private final String value;
    private final String unit;

    public FormattedUsage(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public String getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
