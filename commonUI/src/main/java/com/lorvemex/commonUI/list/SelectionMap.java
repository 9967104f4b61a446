/*
 * Keeps a set of selected keys behind a Map interface whose values are Selector views, so callers
 * can read or change one key's selection through get(key).isSelected() and
 * get(key).setSelected(...). Only selected keys are stored in selectedMap, and deselecting removes
 * the entry. A selectAll flag, which every Selector reads through the inner-class link, makes
 * containsKey and isSelected report true for any key, while size, keySet and entrySet still list
 * only the stored keys.
 */
package com.lorvemex.commonUI.list;

import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntryKey;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SelectionMap<K> implements Map<K, SelectionMap<K>.Selector>, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Holds only selected keys, each mapped to a Selector for that key; an absent key means
     * unselected.
     */
    private Map<K, Selector> selectedMap = new HashMap<K, Selector>();
    private boolean selectAll = false;

    public SelectionMap() {
    }

    /** A map with each of the keys selected. */
    public SelectionMap(Collection<K> keys) {
        for (K key : keys) {
            put(key, true);
        }
    }
    
    public void clear() 
    {
        selectedMap.clear();
        // Clearing also turns selectAll off, so afterwards nothing reads as selected.
        setSelectAll(false);
    }

    @Override
    public boolean containsKey(Object key) {
        if(selectAll) {
            return true;
        }
        
        return selectedMap.containsKey(key);
    }

    /**
     * Always false; together with the empty values() below, the map's values cannot be searched or
     * listed, only reached one key at a time.
     */
    public boolean containsValue(Object value) {
        return false;
    }

    public Set<java.util.Map.Entry<K, Selector>> entrySet() {
        return selectedMap.entrySet();
    }

    @SuppressWarnings("unchecked")
    public Selector get(Object index) {
        return new Selector((K) index);
    }

    public boolean isEmpty() {
        return selectedMap.isEmpty();
    }

    public Set<K> keySet() {
        return selectedMap.keySet();
    }

    public Selector put(K key, boolean value) {
        if(Boolean.TRUE.equals(value)) {
            return selectedMap.put(key, new Selector(key));
        } else {
            return selectedMap.remove(key);
        }
    }
    
    /**
     * The value's own isSelected decides the outcome, so a Selector taken from another
     * SelectionMap answers by that map's state; when selected, a new Selector bound to this map is
     * stored, not the one passed in.
     */
    public Selector put(K key, Selector value) {
        if(value.isSelected()) {
            return selectedMap.put(key, new Selector(key));
        } else {
            return selectedMap.remove(key);
        }
    }

    public void putAll(Map<? extends K, ? extends Selector> t) 
    {
        for(Entry<? extends K, ? extends SelectionMap<K>.Selector> entry : t.entrySet()) {
            // A null value counts as deselection and removes the key.
            if(entry.getValue() != null && entry.getValue().isSelected()) {
                selectedMap.put(entry.getKey(), new Selector(entry.getKey()));
            } else {
                selectedMap.remove(entry.getKey());
            }
        }
    }

    public Selector remove(Object index) {
        return selectedMap.remove(index);
    }

    public int size() {
        return selectedMap.size();
    }

    public Collection<Selector> values() {
        return Collections.emptyList();
    }
    
    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean getSelectAll() {
        return selectAll;
    }
        
    public class Selector implements Serializable
    {
        private K key;
        
        private Selector(K key)
        {
            this.key = key;
        }
        
        /**
         * selectAll is checked first. Otherwise a working-copy key with no original keys reads as
         * unselected even when it is stored, and any other key is selected exactly when it is in
         * selectedMap.
         */
        public boolean isSelected()
        {
            if(selectAll) {
                return true;
            }
            
            if(key instanceof IWorkingCopyDataEntryKey) {
                IWorkingCopyDataEntryKey entry = (IWorkingCopyDataEntryKey) key;
                if(entry.getOriginalKeys().isEmpty()) {
                    return false;
                }
            }
            
            return selectedMap.containsKey(key);
        }
        
        /**
         * True stores this Selector itself as the key's value, replacing any earlier one; false
         * removes the key.
         */
        public void setSelected(boolean selected)
        {
            if(selected) {
                if(key instanceof IWorkingCopyDataEntryKey) {
                    IWorkingCopyDataEntryKey entry = (IWorkingCopyDataEntryKey) key;
                    if(entry.getOriginalKeys().isEmpty()) {
                        selectedMap.remove(key);
                    }
                }
                selectedMap.put(key, this);
            }
            else {
                selectedMap.remove(key);
            }
        }
    }


}
