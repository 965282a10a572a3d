/*
 * Describes one camera sensor device by its sensor type, name, ISO value, flash availability and
 * uid, with equality, hashing and text output over all five fields.
 */
package unnamed

class SensorTypeDevice(
    val sensorType: SensorType,
    val name: String,
    val iso: Double,
    val flashAvailable: Boolean,
    val uid: String,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SensorTypeDevice) return false
        // The ISO value is compared with compareTo rather than !=, so NaN equals NaN and 0.0
        // differs from -0.0, which matches Double.hashCode.
        return if (sensorType != other.sensorType) false else if (name != other.name) false else if (iso.compareTo(
                other.iso
            ) != 0
        ) false else if (flashAvailable != other.flashAvailable) false else uid == other.uid
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order with a multiplier of 31: sensorType's hash times
        // 31, plus name's hash, times 31 again, and so on until uid's hash is added last.
        var i: Int = sensorType.hashCode() * 31
        i = (i + name.hashCode()) * 31
        i = ((i + iso.hashCode()) * 31)
        i = ((i + flashAvailable.hashCode()) * 31)
        return i + uid.hashCode()
    }

    override fun toString(): String {
        // The printed label is PigeonSensorTypeDevice rather than the class's own name.
        val d: StringBuilder = StringBuilder("PigeonSensorTypeDevice(sensorType=")
        d.append(sensorType)
        d.append(", name=")
        d.append(name)
        d.append(", iso=")
        d.append(iso)
        d.append(", flashAvailable=")
        d.append(flashAvailable)
        d.append(", uid=")
        d.append(uid)
        d.append(")")
        return d.toString()
    }

}
