package unnamed

/**
 * Represents the name of a person
 */
class PersonName {
    val firstName: String
    val middleName: String
    val namePrefix: String
    val nameSuffix: String
    /**
     * Nickname is mutable but part of equals and hashCode, so changing it while the name sits in a
     * hash set or map key breaks lookups.
     */
    var nickname: String

    /**
     * Exposed to Java as a public field rather than through a getter.
     */
    @JvmField
    val lastName: String

    /**
     * Creates a name from its parts.
     * @param first the first name/given name
     * @param last the last name
     * @param middle the middle name
     * @param prefix the name prefix
     * @param suffix the name suffix
     * @param nickname the nickname
     * @param firstPhonetic the phonetic spelling of the first name
     * @param lastPhonetic the phonetic spelling of the last name
     * @param middlePhonetic the phonetic spelling of the middle name
     */
    constructor(
        first: String,
        last: String,
        middle: String,
        prefix: String,
        suffix: String,
        nickname: String,
        firstPhonetic: String,
        lastPhonetic: String,
        middlePhonetic: String
    ) {
        this.firstName = first
        this.lastName = last
        this.middleName = middle
        this.namePrefix = prefix
        this.nameSuffix = suffix
        this.nickname = nickname
        this.firstPhonetic = firstPhonetic
        this.lastPhonetic = lastPhonetic
        this.middlePhonetic = middlePhonetic
    }

    val firstPhonetic: String
    val lastPhonetic: String
    val middlePhonetic: String
    /**
     * Two names are equal only when all nine parts match, including the phonetic spellings; keep
     * this list in step with hashCode.
     */
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is PersonName) {
            return false
        }

        val that = obj
        if (firstName != that.firstName) {
            return false
        }
        if (lastName != that.lastName) {
            return false
        }
        if (middleName != that.middleName) {
            return false
        }
        if (namePrefix != that.namePrefix) {
            return false
        }
        if (nameSuffix != that.nameSuffix) {
            return false
        }
        if (nickname != that.nickname) {
            return false
        }
        if (firstPhonetic != that.firstPhonetic) {
            return false
        }
        if (lastPhonetic != that.lastPhonetic) {
            return false
        }
        if (middlePhonetic != that.middlePhonetic) {
            return false
        }

        return true
    }

    /**
     * Combines the same nine fields as equals with the usual multiplier of 31, so equal names
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = firstName.hashCode()
        result = 31 * result + lastName.hashCode()
        result = 31 * result + middleName.hashCode()
        result = 31 * result + namePrefix.hashCode()
        result = 31 * result + nameSuffix.hashCode()
        result = 31 * result + nickname.hashCode()
        result = 31 * result + (firstPhonetic.hashCode())
        result = 31 * result + lastPhonetic.hashCode()
        result = 31 * result + middlePhonetic.hashCode()
        return result
    }

    /**
     * Prints every part under the label "Name", including empty strings.
     */
    override fun toString(): String {
        val sb: kotlin.text.StringBuilder = kotlin.text.StringBuilder()
        sb.append("Name(first=").append(firstName).append(", last=").append(lastName)
        sb.append(", middle=").append(middleName)
        sb.append(", prefix=").append(namePrefix).append(", suffix=").append(nameSuffix)
        sb.append(", nickname=").append(nickname)
        sb.append(", firstPhonetic=").append(firstPhonetic).append(", lastPhonetic=").append(lastPhonetic)
        sb.append(", middlePhonetic=").append(middlePhonetic).append(")")
        return sb.toString()
    }
}
