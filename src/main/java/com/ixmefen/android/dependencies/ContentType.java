/*
 * Renders a content value as page markup according to its kind, with each constant supplying three
 * steps. The steps are: check the source and return the raw value, escape single quotes where that
 * kind needs it, and turn the raw value into HTML. Several kinds reject any source but an internal
 * one. External image and script values are used as URLs rather than as inline content. TEMPLATE
 * returns null from all three steps, so callers must handle a null result.
 */
package com.ixmefen.android.dependencies;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum ContentType {

    IMAGE {
        @Override
        public String getRawValue(final String restrictionValue, final ContentSource contentSource) {
            return restrictionValue;
        }

        @Override
        public String escapeSingleQuotesWhereNecessary(final String escapedValue, final ContentSource contentSource) {
            // Image values are URLs and are returned unescaped.
            return escapedValue;
        }

        @Override
        public String getHTMLForRawValue(final String rawValue, final ContentSource contentSource, @Nullable final String href, @NonNull final String contentDeliveryUrl, final ObjectIdentificationType restrictionType, final ContentActionMethod contentAction, @Nullable final String altText, @Nullable final String imageTarget) {
            // Internally sourced images are resolved against the delivery URL, joined with exactly
            // one slash when the base lacks a trailing one. For example, base cdn/img and value
            // a.png give cdn/img/a.png. An external value is used unchanged.
            String url = rawValue;
            if (contentSource != ContentSource.EXTERNAL)
                url = contentDeliveryUrl + (contentDeliveryUrl.endsWith("/") ? "" : "/") + url;
            // Replacing an element identified as an image needs only the new source, so the bare
            // URL is returned instead of a tag.
            if (restrictionType == ObjectIdentificationType.IMAGE && contentAction == ContentActionMethod.REPLACE)
                return url;
            StringBuilder formattedValue = new StringBuilder();
            // With a link, the image is wrapped in an anchor, and the target is added only when it
            // is non-empty. The closing tag further down depends on the same null check.
            if (href != null) {
                formattedValue.append("<a href=\"");
                formattedValue.append(href);
                formattedValue.append("\"");
                if (imageTarget != null && !"".equals(imageTarget)) {
                    formattedValue.append(" target=\"");
                    formattedValue.append(imageTarget);
                    formattedValue.append("\"");
                }
                formattedValue.append(">");
            }
            formattedValue.append("<img src=\"");
            formattedValue.append(url);
            formattedValue.append("\"");
            // A non-empty alt text is written into both the alt and the title attributes.
            if (altText != null && !"".equals(altText)) {
                formattedValue.append(" alt=\"");
                formattedValue.append(altText);
                formattedValue.append("\" title=\"");
                formattedValue.append(altText);
                formattedValue.append("\"");
            }
            formattedValue.append(" />");
            if (href != null)
                formattedValue.append("</a>");
            return formattedValue.toString();
        }
    },
    TEXT {
        @Override
        public String getRawValue(final String restrictionValue, final ContentSource contentSource) {
            // Any source other than INTERNAL, null included, is refused with an exception.
            if (contentSource != ContentSource.INTERNAL)
                throw new IllegalArgumentException("Externally sourced text is not permitted");
            return restrictionValue;
        }

        @Override
        @NonNull
        public String escapeSingleQuotesWhereNecessary(@NonNull final String escapedValue, final ContentSource contentSource) {
            // The second argument is a regex replacement string, so the four backslashes in source
            // yield one literal backslash: it's becomes it\'s.
            return escapedValue.replaceAll("'", "\\\\'");
        }

        @Override
        @NonNull
        public String getHTMLForRawValue(@NonNull final String rawValue, final ContentSource contentSource, final String href, final String baseUrl, final ObjectIdentificationType restrictionType, final ContentActionMethod contentAction, final String altText, final String imageTarget) {
            // Each newline becomes a line-break tag, so multi-line text keeps its breaks. All
            // other characters are returned unchanged.
            return rawValue.replaceAll("\n", "<br/>");
        }
    },
    JAVASCRIPT {
        @Override
        public String getRawValue(final String restrictionValue, final ContentSource contentSource) {
            return restrictionValue;
        }

        @Override
        @NonNull
        public String escapeSingleQuotesWhereNecessary(@NonNull final String escapedValue, final ContentSource contentSource) {
            // External script values are URLs placed in a src attribute, so only inline script is
            // escaped.
            if (contentSource == ContentSource.EXTERNAL)
                return escapedValue;
            return escapedValue.replaceAll("'", "\\\\'");
        }

        @Override
        @NonNull
        public String getHTMLForRawValue(final String rawValue, final ContentSource contentSource, final String href, final String baseUrl, final ObjectIdentificationType restrictionType, final ContentActionMethod contentAction, final String altText, final String imageTarget) {
            StringBuilder buffer = new StringBuilder("<script type='text/javascript' ");
            // External scripts load by src, while internal ones are embedded in a CDATA section in
            // the element body.
            if (contentSource == ContentSource.EXTERNAL) {
                buffer.append("src='");
                buffer.append(rawValue);
                buffer.append("'></script>");
            } else {
                buffer.append("><![CDATA[");
                buffer.append(rawValue);
                buffer.append("]]></script>");
            }
            return buffer.toString();
        }
    },
    HTML {
        @Override
        public String getRawValue(final String restrictionValue, final ContentSource contentSource) {
            if (contentSource != ContentSource.INTERNAL)
                throw new IllegalArgumentException("Externally sourced HTML is not permitted");
            return restrictionValue;
        }

        @Override
        @NonNull
        public String escapeSingleQuotesWhereNecessary(@NonNull final String escapedValue, final ContentSource contentSource) {
            return escapedValue.replaceAll("'", "\\\\'");
        }

        @Override
        public String getHTMLForRawValue(final String rawValue, final ContentSource contentSource, final String href, final String baseUrl, final ObjectIdentificationType restrictionType, final ContentActionMethod contentAction, final String altText, final String imageTarget) {
            return rawValue;
        }
    },
    XHTML {
        @Override
        public String getRawValue(final String restrictionValue, final ContentSource contentSource) {
            // Unlike TEXT, HTML and REDIRECT, XHTML accepts a value from any source.
            return restrictionValue;
        }

        @Override
        @NonNull
        public String escapeSingleQuotesWhereNecessary(@NonNull final String escapedValue, final ContentSource contentSource) {
            return escapedValue.replaceAll("'", "\\\\'");
        }

        @Override
        public String getHTMLForRawValue(final String rawValue, final ContentSource contentSource, final String href, final String baseUrl, final ObjectIdentificationType restrictionType, final ContentActionMethod contentAction, final String altText, final String imageTarget) {
            return rawValue;
        }
    },
    REDIRECT {
        @Override
        public String getRawValue(final String restrictionValue, final ContentSource contentSource) {
            if (contentSource != ContentSource.INTERNAL)
                throw new IllegalArgumentException("Externally sourced redirect is not permitted");
            return restrictionValue;
        }

        @Override
        public String escapeSingleQuotesWhereNecessary(final String escapedValue, final ContentSource contentSource) {
            return escapedValue.replaceAll("'", "\\\\'");
        }

        @Override
        @NonNull
        public String getHTMLForRawValue(final String rawValue, final ContentSource contentSource, final String href, final String baseUrl, final ObjectIdentificationType restrictionType, final ContentActionMethod contentAction, final String altText, final String imageTarget) {
            // Produces an inline script that assigns the raw value to location.href, placing it
            // inside a single-quoted script string.
            return "<script type='text/javascript' ><![CDATA[location.href='" + rawValue + "';]]></script>";
        }
    },
    TEMPLATE {
        @Override
        @Nullable
        public String getRawValue(final String restrictionValue, final ContentSource contentSource) {
            return null;
        }

        @Override
        @Nullable
        public String escapeSingleQuotesWhereNecessary(final String escapedValue, final ContentSource contentSource) {
            return null;
        }

        @Override
        @Nullable
        public String getHTMLForRawValue(final String rawValue, final ContentSource contentSource, final String href, final String baseUrl, final ObjectIdentificationType restrictionType, final ContentActionMethod contentAction, final String altText, final String imageTarget) {
            return null;
        }
    };

    /**
     * Returns the value to render, or throws IllegalArgumentException for kinds that forbid the
     * given source. TEMPLATE returns null.
     */
    @Nullable
    public abstract String getRawValue(final String restrictionValue, final ContentSource contentSource);

    @Nullable
    public abstract String escapeSingleQuotesWhereNecessary(final String escapedValue, final ContentSource contentSource);

    /**
     * Only IMAGE reads the link, base URL, restriction type, action, alt text and target. The
     * other kinds ignore them.
     */
    @Nullable
    public abstract String getHTMLForRawValue(final String escapedValue, final ContentSource contentSource, final String href, final String baseUrl, final ObjectIdentificationType restrictionType, final ContentActionMethod contentAction, final String altText, final String imageTarget);
}
