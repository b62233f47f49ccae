package com.belravel.sobek.data.xjc;

/**
 * This object contains factory methods for the data classes
 * in the com.belravel.sobek.data.xjc package.
 * 
 */
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of the classes in package: com.belravel.sobek.data.xjc
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CollectorSubmitRequest }
     * 
     */
    public CollectorSubmitRequest createCollectorSubmitRequest() {
        return new CollectorSubmitRequest();
    }

    /**
     * Create an instance of {@link LogSegment }
     * 
     */
    public LogSegment createLogSegment() {
        return new LogSegment();
    }

    /**
     * Create an instance of {@link LogMeta }
     * 
     */
    public LogMeta createLogMeta() {
        return new LogMeta();
    }

    /**
     * Create an instance of {@link Tag }
     * 
     */
    public Tag createTag() {
        return new Tag();
    }

    /**
     * Create an instance of {@link LogEntry }
     * 
     */
    public LogEntry createLogEntry() {
        return new LogEntry();
    }

}
