/*
 * Turns the supported flags of a SelectionItem into bit masks, and Level decides how many flags a
 * result may carry. PRIMARY keeps a single flag chosen by fixed priority, while the other levels
 * OR together every supported flag in a group. Java callers reach the methods statically and get
 * Level.SECONDARY through TagType.Secondary.DEFAULT.
 */
package app.analytics

import com.brivalor.video.library.objects.content.Video
import ui.item.SelectionItem

object ItemAttributeMapper {

    /**
     * A sealed class of singletons, so the when blocks below cover every case without an else
     * branch.
     */
    sealed class Level {
        object PRIMARY : Level()
        object SECONDARY : Level()
        object TERTIARY : Level()
        object QUATERNARY : Level()
    }

    /** The levels under the names the Java list adapters pass them by. */
    object TagType {
        object Secondary {
            @JvmField val DEFAULT: Level = Level.SECONDARY
        }
    }

    /**
     * PRIMARY returns the first supported flag of 32768, 2048, 4096 and 65536, and the other
     * levels combine them all. For example, an item supporting 2048 and 65536 gives 2048 at
     * PRIMARY and 67584 at the other levels.
     */
    @JvmStatic
    fun getPrimaryMask(itemAttribute: SelectionItem, level: Level): Int {
        var status = 0
        when (level) {
            Level.PRIMARY -> {
                if (itemAttribute.isSupported(32768)) {
                    status = 32768
                } else if (itemAttribute.isSupported(2048)) {
                    status = 2048
                } else if (itemAttribute.isSupported(4096)) {
                    status = 4096
                } else if (itemAttribute.isSupported(65536)) {
                    status = 65536
                }
            }
            Level.SECONDARY, Level.TERTIARY, Level.QUATERNARY -> {
                if (itemAttribute.isSupported(32768)) {
                    status = status or 32768
                }

                if (itemAttribute.isSupported(2048)) {
                    status = status or 2048
                }

                if (itemAttribute.isSupported(4096)) {
                    status = status or 4096
                }

                if (itemAttribute.isSupported(65536)) {
                    status = status or 65536
                }
            }
        }
        return status
    }

    @JvmStatic
    fun getSecondaryMask(itemAttribute: SelectionItem, level: Level): Int {
        var status = 0
        when (level) {
            // PRIMARY keeps 2 and 8192 together (8194) when both are supported, and otherwise
            // takes the first supported of 2, 8192 and 16384.
            Level.PRIMARY -> if (itemAttribute.isSupported(2) && itemAttribute.isSupported(
                    8192
                )
            ) {
                status = 2 or 8192
            } else if (itemAttribute.isSupported(2)) {
                status = 2
            } else if (itemAttribute.isSupported(8192)) {
                status = 8192
            } else if (itemAttribute.isSupported(16384)) {
                status = 16384
            }

            Level.SECONDARY, Level.QUATERNARY -> {
                if (itemAttribute.isSupported(2)) {
                    status = status or 2
                }

                if (itemAttribute.isSupported(8192)) {
                    status = status or 8192
                }

                // 16384 is added only when 2 is unsupported, so at every level the two never
                // appear together in this mask.
                if (itemAttribute.isSupported(16384) && !itemAttribute.isSupported(2)) {
                    status = status or 16384
                }
            }

            // TERTIARY applies the SECONDARY rules and then adds 512 and 256.
            Level.TERTIARY -> {
                if (itemAttribute.isSupported(2)) {
                    status = status or 2
                }

                if (itemAttribute.isSupported(8192)) {
                    status = status or 8192
                }

                if (itemAttribute.isSupported(16384) && !itemAttribute.isSupported(2)) {
                    status = status or 16384
                }

                if (itemAttribute.isSupported(512)) {
                    status = status or 512
                }

                if (itemAttribute.isSupported(256)) {
                    status = status or 256
                }
            }
        }
        return status
    }

    fun hasHdr(video: Video): Boolean {
        return video.isSupported(1024)
    }
}
