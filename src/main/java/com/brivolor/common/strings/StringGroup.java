package com.brivolor.common.strings;

/**
 * Manage a group of Strings and meta-data about them.
 *
 */
public class StringGroup {
    //region members
    private final String[] values;
    private final String label;
    private final String description;
    //endregion

    //region constructor
    /**
     * Create a StringGroup for a single value.
     *
     * @param value       The primary string value.
     * @param label       Label of the group.
     * @param description Description of the group.
     */
    public StringGroup(String value, String label, String description) {
        // The single value is wrapped in a one-element array, so getValues has length 1 even when
        // value is null.
        this(new String[]{value}, label, description);
    }

    /**
     * Main constructor.
     *
     * @param values      Array of values.
     * @param label       Label of the group.
     * @param description Description of the group.
     */
    public StringGroup(String[] values, String label, String description) {
        // The array is kept as passed, and getValues returns this same array. Changes made by the
        // caller or by a reader show up in the group.
        this.values = values;
        this.label = label;
        this.description = description;
    }
    //endregion

    //region accessors
    /**
     * Access the list of values.
     *
     * @return Array of values.
     */
    public String[] getValues() {
        return values;
    }

    /**
     * Access the label.
     *
     * @return Label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Access the description.
     *
     * @return Description.
     */
    public String getDescription() {
        return description;
    }
    //endregion
}
