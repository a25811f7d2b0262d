#!/usr/bin/env bash
# Run by Maven (generate-sources) after the aar dependencies were copied to target/aars:
# unpacks each aar's classes onto target/classes, makes R (target/gen) and target/resources.ap_
# with Debian's aapt, and builds the JNI library native-lib for this machine into target/native.
# Argument: the JDK home (for the JNI headers).
set -euo pipefail
cd "$(dirname "$0")/.."
java_home=$1
out=target
rm -rf "$out/aar" "$out/gen"
mkdir -p "$out/classes" "$out/gen" "$out/native" "$out/aar"

res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt2 writes <id .../> in library values; Debian's aapt reads only <item type="id" .../>
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id #<item type="id" #g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$out/gen" -F "$out/resources.ap_"

g++ -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
    src/main/cpp/native-lib.cpp -o "$out/native/libnative-lib.so"
