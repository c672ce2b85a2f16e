// JSON helper for the set-top box page: the built-in JSON object where there is one.
var StbJson = {
    parse: function (text) {
        return JSON.parse(text);
    },
    stringify: function (value) {
        return JSON.stringify(value);
    }
};
