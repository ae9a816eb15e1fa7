#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource under src/main/res gets the id that R.java gives it."""
import os, re

top = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(top, "src/main/res")
r_java = os.path.join(top, "src/main/java/com/fentalix/screensaver/iphoneyudi1/R.java")

ids, kind = {}, None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+)=(0x[0-9a-f]+);", line)
    if m and kind != "styleable":
        ids.setdefault(kind, {})[m.group(1)] = m.group(2)

VALUES = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "integer": "integer",
          "array": "array", "string-array": "array", "integer-array": "array", "attr": "attr", "drawable": "drawable"}
found = set()
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        text = open(path, encoding="utf-8", errors="replace").read() if name.endswith(".xml") else ""
        if kind == "values":
            if name == "public.xml":
                continue
            for tag, rname in re.findall(r"<([\w-]+)\s+name=\"([\w.]+)\"", text):
                if tag == "item":
                    continue
                if tag in VALUES:
                    found.add((VALUES[tag], rname.replace(".", "_")))
            for m in re.finditer(r"<item\b([^>]*)>", text):
                attrs = dict(re.findall(r"(\w+)=\"([\w.]+)\"", m.group(1)))
                if "type" in attrs and "name" in attrs:
                    found.add((attrs["type"], attrs["name"]))
        else:
            found.add((kind, name.split(".")[0]))
        for rname in re.findall(r"@\+id/(\w+)", text):
            found.add(("id", rname))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
# aapt reads this file before the layouts, so the ids it pins are declared here too.
lines += [f'    <item type="id" name="{n}"/>' for t, n in sorted(found) if t == "id" and n in ids["id"]]
for rtype, rname in sorted(found):
    if rname in ids.get(rtype, {}):
        lines.append(f'    <public type="{rtype}" name="{rname}" id="{ids[rtype][rname]}"/>')
lines.append("</resources>")
os.makedirs(os.path.join(res, "values"), exist_ok=True)
open(os.path.join(res, "values/public.xml"), "w", encoding="utf-8").write("\n".join(lines) + "\n")
missing = sorted(f"{t}/{n}" for t, n in found if n not in ids.get(t, {}))
if missing:
    print("not in R.java (no id pinned):", " ".join(missing))
