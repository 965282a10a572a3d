/*
 * Four log levels, each carrying an int from 0 for DEBUG to 3 for ERROR.
 */
package unnamed;

public enum LogLevel2 {
    DEBUG(0),
    INFO(1),
    WARN(2),
    ERROR(3);
    
    int levelInt;

    LogLevel2(int levelInt) {
        this.levelInt = levelInt;
    }
}
