/*
 * Kinds of preference row; each ordinal doubles as the adapter's RecyclerView view type.
 */
package com.m800.setting;

enum OptionType {
    Dialog,
    Switch,
    Page;
}
