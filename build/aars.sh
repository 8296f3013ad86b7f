#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied into <target>/aars (their classes onto the class
# folders), then makes R for the app and for every AAR package, and <target>/resources.ap_, with Debian's aapt.
set -e
target="$1"; framework="$2"
unpack() { # <aar folder> <class folder>
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aars/unpacked/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
            rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
        fi
        mkdir -p "$2"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
        done
        echo "$dir"
    done
}
main=$(unpack "$target/aars/main" "$target/classes")
unpack "$target/aars/test" "$target/test-classes" > /dev/null
args=(-S src/main/res); packages=()
for dir in $main; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}
