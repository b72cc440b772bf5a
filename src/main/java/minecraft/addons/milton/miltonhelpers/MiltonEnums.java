/*
 * Defines each downloadable content category as a bundle of three things. These are a string
 * resource holding its URL part, the MapType its items are parsed as, and the database gateway
 * class that stores them. The JSON URL is composed from the server string resource, and getByResId
 * maps a resource id back to its category.
 */
package minecraft.addons.milton.miltonhelpers;

import android.content.Context;

import minecraft.addons.milton.R;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayAddons;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayAddonsUi;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayAllMaps;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayExclusiveMaps;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayRussianMaps;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayShaders;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewaySkinPacks;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewaySkins;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayTextures;
import minecraft.addons.milton.miltondatabase.gateways.MiltonGatewayTop10Maps;
import minecraft.addons.milton.miltondatamodel.MiltonMapModel.MapType;

public class MiltonEnums {

    public enum DownloadFileType {

        /**
         * Several categories share a MapType: ADDONS_UI, SHADERS and SKINPACKS are handled as
         * TEXTURE, and RUSSIAN and EXCLUSIVE as MAP. Only the gateway class tells them apart.
         */
        MAPS(R.string.milton_url_part_maps, MapType.MAP, MiltonGatewayAllMaps.class),
        MAPS_TOP10(R.string.milton_url_part_maps_top_10, MapType.MAP, MiltonGatewayTop10Maps.class),
        ADDONS(R.string.milton_url_part_addons, MapType.ADDON, MiltonGatewayAddons.class),
        ADDONS_UI(R.string.milton_url_part_ui_addons, MapType.TEXTURE, MiltonGatewayAddonsUi.class),
        TEXTURES(R.string.milton_url_part_textures, MapType.TEXTURE, MiltonGatewayTextures.class),
        SHADERS(R.string.milton_url_part_shaders, MapType.TEXTURE, MiltonGatewayShaders.class),
        SKINS(R.string.milton_url_part_skins, MapType.SKIN, MiltonGatewaySkins.class),
        SKINPACKS(R.string.milton_url_part_skin_packs, MapType.TEXTURE, MiltonGatewaySkinPacks.class),
        RUSSIAN(R.string.milton_url_part_russian, MapType.MAP, MiltonGatewayRussianMaps.class),
        EXCLUSIVE(R.string.milton_url_part_exclusive_ru, MapType.MAP, MiltonGatewayExclusiveMaps.class);

        /**
         * Set once in the constructor; no setters exist, so each constant's values are fixed.
         */
        private MapType mapType;
        private int urlPartResId;
        /**
         * Kept as a raw Class, so callers get no compile-time check of which gateway type they
         * receive.
         */
        private Class gatewayClass;

        DownloadFileType(int urlPartResId, MapType mapType, Class gatewayClass) {
            this.urlPartResId = urlPartResId;
            this.mapType = mapType;
            this.gatewayClass = gatewayClass;
        }

        public MapType getMapType() {
            return mapType;
        }

        /**
         * Concatenates the server string, the category's URL part and ".json" with nothing between
         * them. A server value S and a part P give S + P + ".json", so any slash must already be
         * in S or P.
         */
        public String getFullUrl(Context context) {
            String baseUrl = context.getString(R.string.milton_url_server);
            return baseUrl + context.getString(urlPartResId) + ".json";
        }

        public int getUrlPartResId() {
            return urlPartResId;
        }

        public Class getGatewayClass() {
            return gatewayClass;
        }

        /**
         * Checks each constant's resource id in declaration order. An unknown id, including 0,
         * falls back to MAPS, so a caller cannot tell a miss from a real MAPS id.
         */
        public static DownloadFileType getByResId(int id) {
            if (id == DownloadFileType.MAPS.urlPartResId) {
                return MAPS;
            } else if (id == DownloadFileType.MAPS_TOP10.urlPartResId) {
                return MAPS_TOP10;
            } else if (id == DownloadFileType.ADDONS.urlPartResId) {
                return ADDONS;
            } else if (id == DownloadFileType.ADDONS_UI.urlPartResId) {
                return ADDONS_UI;
            } else if (id == DownloadFileType.TEXTURES.urlPartResId) {
                return TEXTURES;
            } else if (id == DownloadFileType.SHADERS.urlPartResId) {
                return SHADERS;
            } else if (id == DownloadFileType.SKINS.urlPartResId) {
                return SKINS;
            } else if (id == DownloadFileType.SKINPACKS.urlPartResId) {
                return SKINPACKS;
            } else if (id == DownloadFileType.RUSSIAN.urlPartResId) {
                return RUSSIAN;
            } else if (id == DownloadFileType.EXCLUSIVE.urlPartResId) {
                return EXCLUSIVE;
            } else {
                return MAPS;
            }
        }
    }
}
