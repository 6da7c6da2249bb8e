package app.content;

/**
 * A tab of a tab strip: only its title is shown.
 */
public class TabHeader extends SectionHeader {
}
