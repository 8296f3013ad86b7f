/*
 * Builds a LayoutConfig from the layout_config XML resource with a pull parser. pullXML walks the
 * events and tracks, through boolean flags, which section and item element is open, along with the
 * bottom menu entry being filled. Start tags append new LayoutItem objects, and text events pass
 * the last start tag's name and the text to setBottomValue, setLeftValue or pullBottomItem; end
 * tags clear the flags. Item fields are written to the most recently appended item of the matching
 * list, so values must appear inside their item element after it opens. A parser or I/O error
 * yields null.
 */
package com.telvolio.webapp.uiconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.telvolio.kqbhpdg.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class UiUtils {

    /**
     * 获取layout对象
     * @param context 上下文
     * @return 解析出的配置，解析失败时为null
     */
    public static LayoutConfig pullXML(Context context) {
        LayoutConfig layoutConfig = new LayoutConfig();
        // try-with-resources closes the parser on every exit, including the error paths below.
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.layout_config)) {
            int event = parser.getEventType();
            // name keeps the most recent start tag, so a text event is attributed to the element
            // that opened last.
            String name = null;
            boolean bottomConfigFlag = false;
            boolean bottomItemFlag = false;
            boolean leftConfigFlag = false;
            boolean leftItemFlag = false;
            LayoutItem menuItem = null;
            while (event != XmlResourceParser.END_DOCUMENT) {
                switch (event) {
                    case XmlResourceParser.START_TAG:
                        name = parser.getName();
                        if ("bottomConfig".equals(name)) {
                            bottomConfigFlag = true;
                        }
                        // bottomItem is only recognized inside an open bottomConfig, and each one
                        // appends an empty item that later text fills.
                        if ("bottomItem".equals(name) && bottomConfigFlag) {
                            layoutConfig.getBottomConfig().getItems().add(new LayoutItem());
                            bottomItemFlag = true;
                        }
                        // A bottomMenuItem inside a bottomItem is an entry of that tab's pop-up menu.
                        if ("bottomMenuItem".equals(name) && bottomItemFlag) {
                            menuItem = new LayoutItem();
                            // The menu entry is attached to the last bottom item and also kept in
                            // menuItem, so its text bypasses setBottomValue.
                            layoutConfig.getBottomConfig().getItems().get(layoutConfig.getBottomConfig().getItems().size() - 1).getBottomMenu().add(menuItem);
                        }


                        if ("leftConfig".equals(name)) {
                            leftConfigFlag = true;
                        }

                        // Unlike bottomItem, leftItem is appended without checking leftConfigFlag.
                        if ("leftItem".equals(name)) {
                            layoutConfig.getLeftConfig().getItems().add(new LayoutItem());
                            leftItemFlag = true;
                        }
                        break;
                    case XmlResourceParser.TEXT:
                        String value = parser.getText();
                        // An open menu entry takes precedence over the bottom item; the left
                        // section is checked separately, not in an else branch.
                        if (menuItem != null) {
                            pullBottomItem(name, value, menuItem);
                        } else if (bottomConfigFlag) {
                            setBottomValue(layoutConfig, bottomItemFlag, bottomConfigFlag, name, value);
                        }
                        if (leftConfigFlag) {
                            setLeftValue(layoutConfig, leftItemFlag, leftConfigFlag, name, value);
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        String endName = parser.getName();
                        // End tags reset the flags by name alone, without checking nesting.
                        if ("bottomConfig".equals(endName)) {
                            bottomConfigFlag = false;
                        }
                        if ("bottomItem".equals(endName)) {
                            bottomItemFlag = false;
                        }
                        if ("bottomMenuItem".equals(endName)) {
                            // Clearing menuItem sends later text in the same bottomItem back to
                            // the item itself.
                            menuItem = null;
                        }

                        if ("leftConfig".equals(endName)) {
                            leftConfigFlag = false;
                        }
                        if ("leftItem".equals(endName)) {
                            leftItemFlag = false;
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            // Null, rather than the partly filled config, is returned on a parse or read error.
            layoutConfig = null;
        } catch (IOException e) {
            e.printStackTrace();
            layoutConfig = null;
        }
        return layoutConfig;
    }

    /**
     * 填充底部Item
     *
     * @param layoutConfig   配置
     * @param bottomItemFlag 是否是BottomItem
     * @param bottomFlag     是否是底部
     * @param name           xml节点名称
     * @param value          xml节点值
     */
    private static void setBottomValue(LayoutConfig layoutConfig, boolean bottomItemFlag, boolean bottomFlag, String name, String value) {
        // Section-wide fields are set only outside a bottomItem, so a textNormalColor inside an
        // item goes to that item alone.
        if (!TextUtils.isEmpty(value) && bottomFlag && !bottomItemFlag) {
            if ("textNormalColor".equals(name)) {
                layoutConfig.getBottomConfig().setTextNormalColor(value);
            } else if ("textPressColor".equals(name)) {
                layoutConfig.getBottomConfig().setTextPressColor(value);
            } else if ("itemNormalColor".equals(name)) {
                layoutConfig.getBottomConfig().setItemNormalColor(value);
            } else if ("itemPressColor".equals(name)) {
                layoutConfig.getBottomConfig().setItemPressColor(value);
            } else if ("itemTextSize".equals(name)) {
                layoutConfig.getBottomConfig().setItemTextSize(value);
            } else if ("viewHeight".equals(name)) {
                layoutConfig.getBottomConfig().setViewHeight(value);
            } else if ("defIndex".equals(name)) {
                // defIndex is parsed as an integer; for example, "2" gives 2. A non-numeric value
                // is logged and leaves the previous index.
                try {
                    layoutConfig.getBottomConfig().setDefIndex(Integer.parseInt(value));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Inside a bottomItem the text goes to the last item appended, which pullXML added at that
        // item's start tag.
        if (bottomItemFlag) {
            pullBottomItem(name, value, layoutConfig.getBottomConfig().getItems().get(layoutConfig.getBottomConfig().getItems().size() - 1));
        }
    }

    /**
     * 填充左边Item
     *
     * @param layoutConfig  配置
     * @param leftItemFlag  是否是LeftItem
     * @param leftFlag      是否是侧边栏
     * @param name          xml节点名称
     * @param value         xml节点值
     */
    private static void setLeftValue(LayoutConfig layoutConfig, boolean leftItemFlag, boolean leftFlag, String name, String value) {
        // Unlike the bottom section, there is no check for being outside an item. Inside a
        // leftItem, a textSize of "16" sets LeftConfig's textSize to "16" here and then the item's
        // textSize to "16" through pullLeftItem.
        if (!TextUtils.isEmpty(value) && leftFlag) {
            if ("textNormalColor".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    value = "#ffffff";
                }
                layoutConfig.getLeftConfig().setTextNormalColor(value);
            } else if ("textPressColor".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    value = "#ffffff";
                }
                layoutConfig.getLeftConfig().setTextPressColor(value);
            } else if ("itemNormalColor".equals(name)) {
                layoutConfig.getLeftConfig().setItemNormalColor(value);
            } else if ("itemPressColor".equals(name)) {
                layoutConfig.getLeftConfig().setItemPressColor(value);
            } else if ("divider".equals(name)) {
                layoutConfig.getLeftConfig().setDivider(value);
            } else if ("rightIcon".equals(name)) {
                layoutConfig.getLeftConfig().setRightIcon(value);
            } else if ("textSize".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    value = "14";
                }
                layoutConfig.getLeftConfig().setTextSize(value);
            } else if ("textLocation".equals(name)) {
                if (TextUtils.isEmpty(value)) {
                    value = "left";
                }
                // textLocation is stored on the last left item, so a leftItem must already have
                // been added when it is read.
                layoutConfig.getLeftConfig().getItems().get(layoutConfig.getLeftConfig().getItems().size() - 1).setTextLocation(value);
            }
        }

        if (leftItemFlag) {
            pullLeftItem(name, value, layoutConfig.getLeftConfig().getItems().get(layoutConfig.getLeftConfig().getItems().size() - 1));
        }
    }

    /**
     * 填充底部item
     *
     * @param name 节点名称
     * @param value 节点值
     * @param item 设置数据的对象
     */
    private static void pullBottomItem(String name, String value, LayoutItem item) {
        // Names not listed here are ignored. style is parsed with Integer.parseInt, and pullXML
        // does not catch a NumberFormatException from a non-numeric value, so it reaches the
        // caller.
        if ("style".equals(name)) {
            item.setStyle(Integer.parseInt(value));
        } else if ("name".equals(name)) {
            item.setName(value);
        } else if ("iconNormal".equals(name)) {
            item.setIconNormal(value);
        } else if ("iconPress".equals(name)) {
            item.setIconPress(value);
        } else if ("textNormalColor".equals(name)) {
            item.setTextNormalColor(value);
        } else if ("textPressColor".equals(name)) {
            item.setTextPressColor(value);
        } else if ("url".equals(name)) {
            item.setUrl(value);
        } else if ("title".equals(name)) {
            item.setTitle(value);
        } else if ("btnFunction".equals(name)) {
            item.setBtnFunction(value);
        }
    }

    /**
     * 填充左边item
     *
     * @param name 节点名称
     * @param value 节点值
     * @param item 设置数据的对象
     */
    private static void pullLeftItem(String name, String value, LayoutItem item) {
        // Uses the same dispatch as pullBottomItem but with the left drawer's fields: no text
        // colors, plus functionFlag, divider, rightIcon and textSize. A non-numeric style throws
        // NumberFormatException the same way.
        if ("style".equals(name)) {
            item.setStyle(Integer.parseInt(value));
        } else if ("name".equals(name)) {
            item.setName(value);
        } else if ("iconNormal".equals(name)) {
            item.setIconNormal(value);
        } else if ("iconPress".equals(name)) {
            item.setIconPress(value);
        } else if ("url".equals(name)) {
            item.setUrl(value);
        } else if ("title".equals(name)) {
            item.setTitle(value);
        } else if ("functionFlag".equals(name)) {
            item.setFunctionFlag(value);
        } else if ("divider".equals(name)) {
            item.setDivider(value);
        } else if ("rightIcon".equals(name)) {
            item.setRightIcon(value);
        } else if ("textSize".equals(name)) {
            item.setTextSize(value);
        }
    }

}
