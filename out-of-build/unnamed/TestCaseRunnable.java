/*
 * Reports a test case count and runs its tests, sending results to a TestResultSink.
 */
package unnamed;

public interface TestCaseRunnable {
    int countTestCases();

    void run(TestResultSink testResultSink);
}
