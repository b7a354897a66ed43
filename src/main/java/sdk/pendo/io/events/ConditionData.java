package sdk.pendo.io.events;

/**
 * A condition a view must meet, on top of its identification, for a guide to show.
 */
public class ConditionData {
}
