// Stand-in for Distant Horizons: plain, only what the mod and launcher call.
package com.seibel.distanthorizons.api.objects.data;

import java.util.List;

public interface IDhApiFullDataSource {
    int getWidthInDataColumns();

    /** The column's points, bottom to top, with no gaps or overlaps. */
    void setApiDataPointColumn(int relX, int relZ, List<DhApiTerrainDataPoint> columnDataPoints);

    List<DhApiTerrainDataPoint> getApiDataPointColumn(int relX, int relZ);
}
