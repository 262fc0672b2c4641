package cn.dradaria.powermanage.root;

interface IRootService {
    boolean execShellCmd(String cmd);
    void quit();
    void stopPackage(String packageName);
    void enableAirplane(boolean enable);
    void enableGps(boolean enable);
}
