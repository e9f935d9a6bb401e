// Stand-in for Minecraft's TextFieldWidget (intermediary class_342); not Mojang's code.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) { // setMaxLength
        this.maxLength = maxLength;
        method_1852(text);
    }

    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; } // setText

    public String method_1882() { return text; } // getText

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; } // setPlaceholder

    // typed characters: control characters and the section sign are dropped, the length is capped
    public void write(String typed) {
        for (char c : typed.toCharArray()) if (c >= ' ' && c != 127 && c != '§' && text.length() < maxLength) text += c;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.add("field " + bounds() + " text=\"" + text + "\" placeholder=" + placeholder + (focused ? " focused" : ""));
    }
}
