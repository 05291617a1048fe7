package app.location.proto;

import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.vVweorNusuPA2BqR.Ey6EfkmvkQwNCLJZKK5wvLr;
import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.vVweorNusuPA2BqR.k47KiwLcoHR0AGW;
import VuTeSpKlzw0K.PR7Vn0N0pwbzJCB4d2o575ng.vVweorNusuPA2BqR.tTCxNxc6NP9zM;

public final class GeoPoint extends k47KiwLcoHR0AGW<GeoPoint, app.location.proto.GeoPoint.Builder> implements Ey6EfkmvkQwNCLJZKK5wvLr {
    public static final int LATITUDE_FIELD_NUMBER = 1;
    public static final int LONGITUDE_FIELD_NUMBER = 2;
    private static final GeoPoint DEFAULT_INSTANCE = new GeoPoint();
    private static volatile tTCxNxc6NP9zM<GeoPoint> PARSER;
    private double latitude_;
    private double longitude_;

    public static final class Builder extends k47KiwLcoHR0AGW.zUaq8CBNQm6aDktxsZ6<GeoPoint, app.location.proto.GeoPoint.Builder> implements Ey6EfkmvkQwNCLJZKK5wvLr {
        public Builder() {
            super(GeoPoint.getDefaultInstance());
        }
    }

    public static void setLatitude(GeoPoint geoPoint, double latitude) {
        geoPoint.latitude_ = latitude;
    }

    public static void setLongitude(GeoPoint geoPoint, double longitude) {
        geoPoint.longitude_ = longitude;
    }

    static {
        k47KiwLcoHR0AGW.registerDefaultInstance(GeoPoint.class, DEFAULT_INSTANCE);
    }

    public static app.location.proto.GeoPoint.Builder newBuilder() {
        return (app.location.proto.GeoPoint.Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static GeoPoint getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public double getLatitude() {
        return this.latitude_;
    }

    public double getLongitude() {
        return this.longitude_;
    }

    public static GeoPoint getDefault() {
        return DEFAULT_INSTANCE;
    }

    // Dispatches the message runtime's requests by the ordinal of the requested operation.
    @Override
    public final Object dynamicMethod(k47KiwLcoHR0AGW.Jhw5Zl8tnL4XZ methodToInvoke, Object firstArg, Object secondArg) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                {
                    Object[] fields = {"latitude_", "longitude_"};
                    return k47KiwLcoHR0AGW.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0000\u0002\u0000", fields);
                }
            case 3:
                return new GeoPoint();
            case 4:
                return new app.location.proto.GeoPoint.Builder();
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                {
                    // Lazily create the parser once, guarded by double-checked locking.
                    tTCxNxc6NP9zM parser = PARSER;
                    if (parser == null) {
                        synchronized (GeoPoint.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new k47KiwLcoHR0AGW.KfXJhduNgXVDUXz<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                }
            default:
                throw new UnsupportedOperationException();
        }
    }
}
