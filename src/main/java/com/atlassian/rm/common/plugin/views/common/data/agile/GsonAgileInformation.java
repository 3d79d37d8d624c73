package com.atlassian.rm.common.plugin.views.common.data.agile;

/**
 * The agile add-on as the plug-in's pages see it: whether it can be used, its version and the ids of its epic link,
 * epic label and story points fields.
 */
public class GsonAgileInformation
{
    /**
     * There are no getters; the pages get these fields by their names as JSON, so renaming one
     * changes what the pages receive.
     */
    private final boolean available;
    private final String version;
    private final String epicLinkFieldId;
    private final String epicLabelFieldId;
    private final String storyPointsFieldId;

    public GsonAgileInformation(final String version, final String epicLinkFieldId, final String epicLabelFieldId, final String storyPointsFieldId)
    {
        this(true, version, epicLinkFieldId, epicLabelFieldId, storyPointsFieldId);
    }

    private GsonAgileInformation(final boolean available, final String version, final String epicLinkFieldId, final String epicLabelFieldId,
                                 final String storyPointsFieldId)
    {
        this.available = available;
        this.version = version;
        this.epicLinkFieldId = epicLinkFieldId;
        this.epicLabelFieldId = epicLabelFieldId;
        this.storyPointsFieldId = storyPointsFieldId;
    }

    public static GsonAgileInformation createUnavailable()
    {
        // Unavailable: available is false and every other field is null.
        return new GsonAgileInformation(false, null, null, null, null);
    }
}
