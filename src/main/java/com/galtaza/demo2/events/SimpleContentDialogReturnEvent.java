/*
 * Fieldless Serializable event whose fixed serialVersionUID stops Java from deriving one from the
 * class structure.
 */
package com.galtaza.demo2.events;

import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleContentDialogReturnEvent implements Serializable {
    private static final long serialVersionUID = 5312079503360333106L;
}
