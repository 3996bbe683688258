package app.club.dailydatausages.enums;

/**
 * This describes different ranges available
 * for fetching data usage
 */
public enum RangeType {
    /**
     * Constant names are used as they are written, so renaming one changes its name() and
     * valueOf() value.
     */
    Today,
    Yesterday,
    Week,
    Month
}
