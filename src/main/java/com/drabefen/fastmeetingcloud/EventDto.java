/*
 * Event payloads for an event bus. BaseDto carries an integer type and an optional integer value.
 * LocalFileDto adds a local image path with its width and height. Every field is set in a
 * constructor and is only read through getters.
 */
package com.drabefen.fastmeetingcloud;

/** EventBus 事件 */
public class EventDto {
    public static class BaseDto {
        private final int type;
        /**
         * Stays 0 when the one-argument constructor is used, which LocalFileDto always does.
         */
        private int value;

        public BaseDto(int type) {
            this.type = type;
        }

        public BaseDto(int type, int value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public int getValue() {
            return value;
        }
    }

    /** 本地图片：路径与宽高 */
    public static class LocalFileDto extends BaseDto {
        private final String path;
        private final int width;
        private final int height;

        public LocalFileDto(int type, String path, int width, int height) {
            super(type);
            this.path = path;
            this.width = width;
            this.height = height;
        }

        public String getPath() {
            return path;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
