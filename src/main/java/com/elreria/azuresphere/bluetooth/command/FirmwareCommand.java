/*
 * Declares an empty class with no fields or methods.
 */
package com.elreria.azuresphere.bluetooth.command;

public class FirmwareCommand {
}
