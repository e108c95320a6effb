// Stand-in for the face recognition SDK: it records where its model files lie.
package cn.cloudwalk;

public class CloudwalkSDK {
    private static final CloudwalkSDK INSTANCE = new CloudwalkSDK();
    private String modulePath;

    public static CloudwalkSDK getInstance() {
        return INSTANCE;
    }

    public void setModulePath(String modulePath) {
        this.modulePath = modulePath;
    }

    public String getModulePath() {
        return modulePath;
    }
}
