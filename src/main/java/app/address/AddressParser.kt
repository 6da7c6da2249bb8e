/*
 * Parses IPv6 text, optionally followed by a '%' zone id, and returns null for anything malformed.
 * expandIpv6 first rewrites the "::" shorthand into explicit groups. parseAddress then checks the
 * group count and hex syntax. Eight hex groups become a ConnectionFlow with the zone id, while the
 * ::ffff IPv4-mapped form is handed to parseIpv4 and toIpv4MappedIpv6Address.
 */
package app.address

fun parseAddress(input: String): ConnectionFlow? {
    val withZoneId = input.split("%")
    if (withZoneId.size > 2) return null
    val zoneId = if (withZoneId.size == 2) withZoneId[1] else null
    // Because the input is split on '%', the zone part can never contain '%', so this check
    // rejects only an empty zone, as in "fe80::1%".
    if (withZoneId.size == 2 && !withZoneId[1].hasNoZoneId()) return null

    val ipv6Parts = expandIpv6(withZoneId[0])
        ?: return null
    // Seven parts means a dotted IPv4 tail stands in for the last two groups, and eight means the
    // address is all hex.
    if (ipv6Parts.size < 7) return null
    for (i in 0..5) {
        if (!ipv6Parts[i].isHexGroup()) return null
    }
    when (ipv6Parts.size) {
        7 -> {
            val part6 = ipv6Parts.subList(0, 6).map {
                it.toUShort(16)
            }
            return when {
                part6 == uShortArrayOf(
                    0u, 0u, 0u, 0u, 0u, 0xffffu
                ).toList() -> {
                    parseIpv4(ipv6Parts[6])?.toIpv4MappedIpv6Address()
                }
                else -> {
                    null
                }
            }
        }
        8 -> {
            if (ipv6Parts[6].isHexGroup() && ipv6Parts[7].isHexGroup()) {
                return ipv6Parts.map {
                    it.toUShort(16)
                }.let { p ->
                    ConnectionFlow(
                        p[0], p[1], p[2], p[3], p[4], p[5], p[6], p[7], zoneId
                    )
                }
            } else {
                return null
            }
        }
        else -> {
            return null
        }
    }
}

fun parseIpv4(part: String): Ipv4Address? {
    val addressParts = part.split(".")
    // toIntOrNull gives null for non-numeric text, which is mapped to -1 so that it fails the
    // range check.
    if (addressParts.size != 4 || !addressParts.all { (it.toIntOrNull() ?: -1) in 0..255 }) {
        return null
    }
    return addressParts.map {
        // Each value from 0 to 255 goes through UByte so its bit pattern fits a signed Byte, so
        // 192 is stored as -64.
        it.toUByte().toByte()
    }.toByteArray().let {
        Ipv4Address(it)
    }
}

fun String.hasNoZoneId(): Boolean {
    return this.isNotEmpty() &&
            !this.contains('%')
}

// A label of 1 to 63 characters: a letter or digit first, then letters, digits or '-'
fun String.isValidHostLabel(): Boolean {
    if (this.length !in 1..63) return false
    if (!this[0].isLetterOrDigit()) return false
    return this.drop(1).all { it.isLetterOrDigit() || it == '-' }
}

private fun String.isHexGroup(): Boolean {
    if (this.length !in 1..4) return false
    return this.all { it.isHexDigit() }
}

// Expands the "::" shorthand into the missing zero groups
private fun expandIpv6(ipv6str: String): List<String>? {
    val parts = ipv6str.split("::")
    // More than one "::" would be ambiguous, so the input is rejected.
    if (parts.size > 2) return null
    if (parts.size == 1) return parts[0].split(":")
    val before = if (parts[0] == "") {
        emptyList<String>()
    } else {
        parts[0].split(":")
    }
    val after = if (parts[1] == "") {
        emptyList<String>()
    } else {
        parts[1].split(":")
    }
    val partSize = before.size + after.size
    // Eight explicit groups leave nothing for "::" to stand for.
    if (partSize == 8) return null
    // A trailing IPv4 address takes the place of the last two groups
    val containsIpv4Address = (after.lastOrNull()?.contains(".") ?: false)
    val totalPartSize = if (containsIpv4Address) 7 else 8
    // For "fe80::1", before and after each hold one group, so six "0" groups are inserted to make
    // eight.
    val zeroPartSize = totalPartSize - before.size - after.size
    return buildList {
        addAll(before)
        repeat(zeroPartSize) {
            add("0")
        }
        addAll(after)
    }
}

private fun Char.isHexDigit() = this in '0' .. '9' || this in 'a' .. 'f' || this in 'A' .. 'F'
